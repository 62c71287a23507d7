package com.welviro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.welviro.game2.RecordStore;
import com.welviro.scene2.MainMenuScene;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Job 11: the back key asks; cancel goes on, confirm saves and exits. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExitDialogTest {
    private final GameHost host = new GameHost();

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void backAsksThenCancelGoesOnAndConfirmSavesAndExits() {
        // A looping shadow player doubles its pending events each loop: the music gets a long
        // piece so that no loop ends within the test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.welviro.main/"
                + R.drawable.hxxdbg), new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 0));
        host.start(true);
        assertTrue(host.waitFor(MainMenuScene.class, 20000));
        RecordStore.instance.setScore(4321);

        host.back();
        assertTrue(host.dialog().isShowing());
        host.answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(host.dialog().isShowing());
        // The game goes on: the menu keeps animating.
        MainMenuScene menu = (MainMenuScene) host.scene();
        Object frame = GameHost.field(menu, "animFrame");
        host.waitMs(500);
        assertNull(GameHost.exitStatus);
        assertTrue(host.scene() == menu && !frame.equals(GameHost.field(menu, "animFrame")));

        host.back();
        assertTrue(host.dialog().isShowing());
        try {
            host.answer(DialogInterface.BUTTON_POSITIVE);
        } catch (SecurityException exit) {
            // The dialog runs the click from the main looper, where the game's exit is caught.
        }
        assertEquals(Integer.valueOf(0), GameHost.exitStatus);
        // The next start reads the money kept.
        host.stop();
        assertEquals(4321, new RecordStore().getScore());
    }
}
