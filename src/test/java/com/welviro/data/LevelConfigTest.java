/*
 * Checks two static tables of LevelConfig: each of ten stage layouts must hold units of eight
 * values placed on an 800 by 480 screen, and each of five types' attack frame index must fall
 * within the frame count its asset file gives for state ATTACK.
 */
package com.welviro.data;

import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

import org.junit.Test;

/**
 * Checks the stage layouts and that each unit type's attack animation reaches the frame on
 * which its damage lands.
 */
public class LevelConfigTest {

    /**
     * Index of the attack state among the eight states each type file lists; its frame count is
     * the bound for bonusValues.
     */
    private static final int ATTACK = 1;

    @Test
    public void everyUnitWalksToAPointOnScreenAndHasAType() {
        for (int stage = 0; stage < 10; stage++) {
            int[][] units = LevelConfig.levelLayouts[stage];
            assertTrue("stage " + stage + " has units", units.length > 0);
            for (int[] unit : units) {
                String at = "stage " + stage + " unit at " + unit[0] + "," + unit[1];
                assertTrue(at, unit.length == 8);
                // Screen bounds: x in 0..799 and y in 0..479.
                assertTrue(at, unit[0] >= 0 && unit[0] < 800 && unit[1] >= 0 && unit[1] < 480);
                // The same 0..4 range as the five type files read by the next test.
                assertTrue(at, unit[4] >= 0 && unit[4] < 5);
                assertTrue(at, unit[5] > 0 && unit[7] > 0);
            }
        }
    }

    @Test
    public void attackFrameExistsInEachTypesAttackAnimation() throws IOException {
        for (int type = 0; type < 5; type++) {
            // Type 2 opens assets/hxxd12.jpg, because the type number is appended after the digit
            // 1.
            DataInputStream in = new DataInputStream(new FileInputStream("assets/hxxd1" + type + ".jpg"));
            try {
                int states = in.readInt();
                assertTrue("type " + type + " has eight states", states == 8);
                for (int state = 0; state < states; state++) {
                    int frames = in.readInt();
                    if (state == ATTACK) {
                        assertTrue("type " + type + " attack frame",
                                LevelConfig.bonusValues[type] >= 0 && LevelConfig.bonusValues[type] < frames);
                    }
                    for (int frame = 0; frame < frames; frame++) {
                        int values = in.readInt();
                        assertTrue("type " + type + " frame values are triples", values > 0 && values % 3 == 0);
                        // Each value takes four bytes, so skipping them lands on the next frame's
                        // count; a wrong count would misread the rest of the file.
                        in.skipBytes(4 * values);
                    }
                }
            } finally {
                in.close();
            }
        }
    }
}
