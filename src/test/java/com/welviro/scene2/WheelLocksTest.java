package com.welviro.scene2;

import static org.junit.Assert.assertEquals;

import com.welviro.data.GameState;
import com.welviro.game2.RecordStore;
import com.welviro.main.ERActivity;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the wheel and level select rest on: which worlds each mode opens for a record's
 * layer and star total, and which stages of a world are open. The record needs only the activity
 * as its context; the game is not started.
 */
@RunWith(RobolectricTestRunner.class)
public class WheelLocksTest {

    @Before
    public void newRecord() {
        // Building the activity gives RecordStore.instance its context without starting the game.
        Robolectric.buildActivity(ERActivity.class);
        // RecordStore.instance is shared by every test, so the layer and all stars are reset
        // before each one.
        RecordStore.instance.setLayer(0);
        for (int[] world : RecordStore.instance.getStats()) {
            Arrays.fill(world, 0);
        }
    }

    private static Object call(Object owner, String name) throws Exception {
        Method m = owner.getClass().getDeclaredMethod(name);
        m.setAccessible(true);
        return m.invoke(owner);
    }

    /** The wheel's lock of each world 0..7 in a mode, as eight digits, 1 for open. */
    private static String open(int mode) throws Exception {
        GameState.instance.setMode(mode);
        WheelScene wheel = new WheelScene();
        call(wheel, "setupLayout");
        Method unlocked = WheelScene.class.getDeclaredMethod("isUnlocked", int.class);
        unlocked.setAccessible(true);
        String open = "";
        for (int world = 0; world < 8; world++) {
            open += unlocked.invoke(wheel, world);
        }
        return open;
    }

    /** Stars spread one per stage over the first worlds, to a total. */
    private static void stars(int total) {
        for (int i = 0; i < total; i++) {
            // Star i goes to world i / 10, stage i % 10; 29 stars fill worlds 0 and 1 and stages
            // 0..8 of world 2. Later calls only set the same stages to 1 again, so the stars add
            // up to the larger total.
            RecordStore.instance.setStat(i / 10, i % 10, 1);
        }
    }

    /** The last stage level select opens in a world. */
    private static int lastOpen(int world) throws Exception {
        // The level here is the world whose stages are being opened; initSlots leaves the last
        // open stage in GameState.
        GameState.instance.setLevel(world);
        call(new LevelSelectScreen(), "initSlots");
        return GameState.instance.getStage();
    }

    @Test
    public void modesLockWorldsByLayerAndStarTotal() throws Exception {
        // A new player: campaign world 0 only, survival shut until 10 stars, training open.
        assertEquals("10000000", open(0));
        assertEquals("00000000", open(1));
        assertEquals("11111111", open(2));

        RecordStore.instance.setLayer(3);
        stars(29);
        assertEquals("11110000", open(0));
        // Checking the mode-0 locks leaves the level at 3, the last open world.
        assertEquals(3, GameState.instance.getLevel());
        // Survival world w needs both the layer and RewardTable.rewards[w] (10, 20, 30, ...).
        assertEquals("11000000", open(1));
        // Survival needs 10 stars for world 0, 20 for world 1 and 30 for world 2. With 80 stars
        // the layer still caps survival at world 3.
        stars(30);
        assertEquals("11100000", open(1));
        stars(80);
        assertEquals("11110000", open(1));
    }

    @Test
    public void levelSelectOpensUpToFirstUnplayedStage() throws Exception {
        assertEquals(0, lastOpen(0));
        RecordStore.instance.setStat(0, 0, 3);
        RecordStore.instance.setStat(0, 1, 1);
        assertEquals(2, lastOpen(0));
        // A star on stage 3 opens nothing past stage 2, because stage 2 is still unplayed.
        RecordStore.instance.setStat(0, 3, 2);
        assertEquals(2, lastOpen(0));
        assertEquals(0, lastOpen(1));
        for (int stage = 0; stage < 10; stage++) {
            RecordStore.instance.setStat(1, stage, 1);
        }
        // With all ten stages played the answer stops at 9, the last stage.
        assertEquals(9, lastOpen(1));
    }
}
