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

/** The back key asks; cancel goes on, confirm saves and exits. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExitDialogTest {
    /**
     * Each test gets its own host; stop() runs after every test, even a failed one, so the game's
     * threads don't outlive it.
     */
    private final GameHost host = new GameHost();

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void backAsksThenCancelGoesOnAndConfirmSavesAndExits() {
        host.start(true);
        assertTrue(host.waitFor(MainMenuScene.class, 20000));
        // the intro slides in before the menu animates
        for (int i = 0; i < 200 && (Integer) GameHost.field(host.scene(), "phase") != 6; i++) {
            host.waitMs(100);
        }
        // Set once the menu is settled; the record is saved again on confirm, and the fresh store
        // read at the end must see this exact amount.
        RecordStore.instance.setScore(4321);

        host.back();
        assertTrue(host.dialog().isShowing());
        // The key opens the dialog only; the activity is not finished behind it.
        assertFalse(host.activity.isFinishing());
        host.answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(host.dialog().isShowing());
        // The game goes on: the menu keeps animating.
        MainMenuScene menu = (MainMenuScene) host.scene();
        // Sampled twice, 200 ms apart; a changed value shows the loop kept running after cancel.
        Object frame = GameHost.field(menu, "animFrame");
        host.waitMs(200);
        // Cancel must not reach System.exit; any exit would have set this.
        assertNull(GameHost.exitStatus);
        assertTrue(host.scene() == menu && !frame.equals(GameHost.field(menu, "animFrame")));

        host.back();
        assertTrue(host.dialog().isShowing());
        host.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Integer.valueOf(0), GameHost.exitStatus);
        // The next start reads the money kept.
        host.stop();
        // A new RecordStore reads what was saved, not the live instance in memory.
        assertEquals(4321, new RecordStore().getScore());
    }
}
