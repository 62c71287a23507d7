package com.welviro.scene2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welviro.data.GameState;
import com.welviro.game.ModeFirst;
import com.welviro.main.GameHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The world wheel's modes, carousel, locks and buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WheelTest {
    private final GameHost host = new GameHost();

    @After
    public void stop() {
        host.stop();
    }

    /** Whether the frame shows the lock placeholder (#a61e4d) at x,y within 2 s. */
    static boolean lockAt(GameHost host, int x, int y) {
        for (int i = 0; i < 20; i++) {
            int c = host.frame().getPixel(x, y);
            // Each RGB channel must lie within 8 of the lock colour, so small rendering
            // differences still match.
            if (Math.abs((c >> 16 & 0xff) - 0xa6) < 8 && Math.abs((c >> 8 & 0xff) - 0x1e) < 8
                    && Math.abs((c & 0xff) - 0x4d) < 8) {
                return true;
            }
            host.waitMs(100);
        }
        return false;
    }

    /** Starts with a saved record and goes from the main menu to the wheel. */
    public static void startAtWheel(GameHost host) {
        host.start(true);
        play(host);
    }

    /** From the main menu, once its intro has slid in, PLAY opens the wheel. */
    public static void play(GameHost host) {
        assertTrue(host.waitFor(MainMenuScene.class, 20000));
        // Polls up to 200 × 100 ms = 20 s, and taps PLAY only once the menu reaches phase 6.
        for (int i = 0; i < 200 && (Integer) GameHost.field(host.scene(), "phase") != 6; i++) {
            host.waitMs(100);
        }
        host.tap(592, 375);
        assertTrue(host.waitFor(WheelScene.class, 20000));
    }

    @Test
    public void wheelTurnsLocksAndOpensScreens() {
        startAtWheel(host);
        assertEquals(0, GameState.instance.getMode());
        host.tap(516, 53);
        assertEquals(1, GameState.instance.getMode());
        host.tap(282, 53);
        assertEquals(0, GameState.instance.getMode());

        // A new player has layer 0: world 1 turned into the centre shows the lock and stays shut.
        assertTrue(!lockAt(host, 352, 280));
        host.tap(632, 240);
        assertEquals(1, GameState.instance.getLevel());
        assertTrue(lockAt(host, 352, 280));
        // Tapping the centre on a locked world leaves the wheel in place.
        host.tap(400, 240);
        host.waitMs(500);
        assertTrue(host.scene() instanceof WheelScene);
        host.tap(168, 240);
        assertEquals(0, GameState.instance.getLevel());
        // Turning left from world 0 wraps to 7, and turning right from 7 wraps back to 0.
        host.tap(168, 240);
        assertEquals(7, GameState.instance.getLevel());
        host.tap(632, 240);
        assertEquals(0, GameState.instance.getLevel());

        host.tap(740, 34);
        assertTrue(host.waitFor(BattleScreen.class, 10000));
        host.tap(57, 34);
        assertTrue(host.waitFor(WheelScene.class, 10000));
        host.tap(400, 240);
        assertTrue(host.waitFor(LevelSelectScreen.class, 10000));
        host.tap(730, 440);
        assertTrue(host.waitFor(WheelScene.class, 10000));
        // This button goes back to the main menu, so play() is needed to return to the wheel.
        host.tap(60, 34);
        play(host);

        // Two steps right from mode 0 reach mode 2, training, where the centre tap opens
        // ModeFirst.
        host.tap(516, 53);
        host.tap(516, 53);
        assertEquals(2, GameState.instance.getMode());
        host.tap(400, 240);
        assertTrue(host.waitFor(ModeFirst.class, 10000));
    }
}
