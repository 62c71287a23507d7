package com.welviro.scene2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welviro.data.GameState;
import com.welviro.game.ModeFirst;
import com.welviro.game2.RecordStore;
import com.welviro.main.GameHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Level select opens the stages up to the first unplayed one and plays an open one (its
 * back button is taken in WheelTest, on the way back to the wheel).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelSelectTest {
    private final GameHost host = new GameHost();

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void openStagePlaysLockedStageDoesNot() {
        WheelTest.startAtWheel(host);
        // Set before level select opens, so the screen reads it when it builds.
        RecordStore.instance.setStat(0, 0, 2);
        host.tap(400, 240);
        assertTrue(host.waitFor(LevelSelectScreen.class, 10000));
        // The stage chosen when the screen opens.
        assertEquals(1, GameState.instance.getStage());

        // A locked stage: half a second later the screen is still level select and nothing
        // started.
        host.tap(401, 225);
        host.waitMs(500);
        assertTrue(host.scene() instanceof LevelSelectScreen);
        // An open stage starts play; the stage stays the one shown at opening.
        host.tap(310, 225);
        assertTrue(host.waitFor(ModeFirst.class, 10000));
        assertEquals(1, GameState.instance.getStage());
    }
}
