package com.welviro.scene2;

import static com.welviro.main.GameHost.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.welviro.game2.Flags;
import com.welviro.game2.SoundManager;
import com.welviro.main.GameHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The main menu's intro, choice, panels, music button and exit button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuTest {
    private final GameHost host = new GameHost();

    @After
    public void stop() {
        host.stop();
    }

    /** Runs the game until the menu's intro or selector animation has settled (phase 6). */
    private MainMenuScene settled() {
        MainMenuScene menu = (MainMenuScene) host.scene();
        // Up to 300 waits of 50 ms; the phase is reread after each wait.
        for (int i = 0; i < 300 && (Integer) field(menu, "phase") != 6; i++) {
            host.waitMs(50);
        }
        // Fails here rather than letting a later tap hit a moving menu.
        assertEquals(6, field(menu, "phase"));
        return menu;
    }

    /** A tap held long enough for the game's touch pass to see it on a busy machine. */
    private void press(int x, int y) {
        // 500 ms, against 200 ms for a plain tap.
        host.hold(x, y, 500);
    }

    private void tapAndSettle(int x, int y, int selection) {
        press(x, y);
        // A tap starts the selector animation, so the choice is read only once it settles.
        assertEquals(selection, field(settled(), "selection"));
    }

    @Test
    public void menuButtonsWork() {
        host.start(true);
        assertTrue(host.waitFor(MainMenuScene.class, 20000));
        MainMenuScene menu = settled();
        // The intro slid the figure, the title and both arrows to their places.
        assertEquals(171, field(menu, "spriteX"));
        assertEquals(550, field(menu, "sprite2X"));
        assertEquals(765, field(menu, "panelX"));
        assertEquals(419, field(menu, "buttonX"));

        // Ends on choice 1, so the press below opens the second panel.
        tapAndSettle(765, 375, 1);
        tapAndSettle(419, 375, 0);
        tapAndSettle(765, 375, 1);
        // Choice 1 opens the second panel; its button goes back.
        press(592, 375);
        assertEquals(2, field(menu, "state"));
        press(568, 398);
        // -1 means no panel is open.
        assertEquals(-1, field(menu, "state"));
        // The settings panel and back.
        press(60, 433);
        assertEquals(1, field(menu, "state"));
        press(568, 398);
        assertEquals(-1, field(menu, "state"));

        // The music button turns sound and music off, then on again (the music starts on its
        // own thread after resume).
        for (int i = 0; i < 100 && field(SoundManager.instance, "musicPlayer") == null; i++) {
            host.waitMs(50);
        }
        MediaPlayer music = (MediaPlayer) field(SoundManager.instance, "musicPlayer");
        assertTrue(music.isPlaying());
        press(180, 433);
        assertFalse(Flags.soundOn || Flags.musicOn);
        assertFalse(music.isPlaying());
        // Turning music off drops the player; turning it on makes a new one, so the field is read
        // again.
        assertNull(field(SoundManager.instance, "musicPlayer"));
        press(180, 433);
        assertTrue(Flags.soundOn && Flags.musicOn);
        assertTrue(((MediaPlayer) field(SoundManager.instance, "musicPlayer")).isPlaying());

        // Choice 0 opens the world wheel; its menu button comes back.
        tapAndSettle(419, 375, 0);
        press(592, 375);
        assertTrue(host.waitFor(WheelScene.class, 20000));
        press(60, 34);
        assertTrue(host.waitFor(MainMenuScene.class, 20000));
        settled();

        // The exit button closes the game.
        press(57, 49);
        // waitMs ends early once the exit is caught, so this is only an upper bound.
        host.waitMs(2000);
        assertEquals(Integer.valueOf(0), GameHost.exitStatus);
    }
}
