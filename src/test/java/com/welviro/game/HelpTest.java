/*
 * Drives a running host from the wheel through stage select into the first stage's hints, and
 * checks that each tap advances stepIndex until a fourth tap starts play.
 */
package com.welviro.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welviro.main.GameHost;
import com.welviro.scene2.LevelSelectScreen;
import com.welviro.scene2.WheelTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The first stage shows four hint pages, a tap each, then play starts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpTest {
    private final GameHost host = new GameHost();

    @After
    public void stop() {
        // Each test gets a new GameHost; stopping it here keeps one test's game from running into
        // the next.
        host.stop();
    }

    @Test
    public void fourHintPagesThenPlay() {
        WheelTest.startAtWheel(host);
        host.tap(400, 240);
        assertTrue(host.waitFor(LevelSelectScreen.class, 10000));
        // The first stage's slot, the same one PlayTest taps.
        host.tap(219, 225);
        assertTrue(host.waitFor(HelpScene.class, 10000));
        for (int page = 0; page < 3; page++) {
            assertEquals(page, GameHost.field(host.scene(), "stepIndex"));
            host.tap(400, 240);
        }
        // Three taps have moved stepIndex from 0 to 3; the fourth tap leaves the hints.
        assertEquals(3, GameHost.field(host.scene(), "stepIndex"));
        host.tap(400, 240);
        assertTrue(host.waitFor(ModeFirst.class, 10000));
    }
}
