/*
 * Writes progress into the shared RecordStore, visits the shop and returns, shuts the activity
 * down, then builds a new RecordStore and checks that each value came back from storage. No save()
 * call is made here, so the test depends on the shop round trip or the shutdown to write the
 * record.
 */
package com.welviro.game2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welviro.main.GameHost;
import com.welviro.scene2.BattleScreen;
import com.welviro.scene2.WheelScene;
import com.welviro.scene2.WheelTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Money, stars, layer, equipment and ammunition saved by the shop survive a restart. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgressTest {
    private final GameHost host = new GameHost();

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void progressSurvivesRestart() {
        host.start(true);
        // Progress made in this run: money, three stars on world 2 stage 5, layer 3, the second
        // armour bought and worn at 120, 77 rifle rounds left.
        RecordStore record = RecordStore.instance;
        record.setScore(1234);
        record.setStat(2, 5, 3);
        record.setLayer(3);
        record.setLayerCount(3, 1, 2);
        record.setSlot(3, 1);
        record.setLayerValue(3, 1, 120);
        record.setLayerValue(1, 0, 77);
        WheelTest.play(host);
        // This corner opens the shop, and the top-left tap below returns to the wheel.
        host.tap(740, 34);
        assertTrue(host.waitFor(BattleScreen.class, 10000));
        host.tap(57, 34);
        assertTrue(host.waitFor(WheelScene.class, 10000));

        try {
            // Shutdown follows the lifecycle order pause, stop, destroy; the assertion after it
            // requires a normal exit status of 0.
            host.controller.pause().stop().destroy();
        } catch (SecurityException exit) {
            // System.exit, remembered in exitStatus
        }
        assertEquals(Integer.valueOf(0), GameHost.exitStatus);

        RecordStore kept = new RecordStore();
        assertTrue(kept.isOld());
        assertEquals(1234, kept.getScore());
        assertEquals(3, kept.getStats()[2][5]);
        assertEquals(3, kept.getLayer());
        // Page 3 holds four items; only item 1's count was set, to 2.
        assertArrayEquals(new int[]{0, 2, 0, 0}, kept.getLayerCounts()[3]);
        // The defaults are {0, 0, -1, -1}; only slot 3 was changed, to 1.
        assertArrayEquals(new int[]{0, 0, -1, 1}, kept.getSlots());
        assertEquals(120, kept.getLayerValues()[3][1]);
        assertEquals(77, kept.getLayerValues()[1][0]);
    }
}
