package com.welviro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.welviro.dial.SpinningDial;
import com.welviro.game.ModeFirst;
import com.welviro.game2.RecordStore;
import com.welviro.game2.SoundManager;
import com.welviro.scene2.WheelTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A pause in play gives the clip back to the store and saves it; the sound stops. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PauseTest {
    private final GameHost host = new GameHost();

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void pauseInPlayKeepsTheClipAndStopsTheSound() {
        host.start(true);
        WheelTest.play(host);
        // Training, the third mode, starts play from the centre.
        host.hold(516, 53, 500);
        host.hold(516, 53, 500);
        host.hold(400, 240, 500);
        assertTrue(host.waitFor(ModeFirst.class, 20000));

        // A few shots leave the clip short of full.
        SpinningDial dial = ((ModeFirst) host.scene()).dial;
        // The clip before firing; the shots below must leave it partly used.
        int full = dial.clipAmmo;
        host.hold(400, 300, 1500);
        int clip = dial.clipAmmo;
        assertTrue(clip > 0 && clip < full);
        int type = (Integer) GameHost.field(dial, "type");
        // The weapon type's slot, then that slot's stored rounds, both read before the pause.
        int slot = RecordStore.instance.getSlots()[type];
        int stored = RecordStore.instance.getLayerValues()[type][slot];
        MediaPlayer music = (MediaPlayer) GameHost.field(SoundManager.instance, "musicPlayer");
        assertTrue(music.isPlaying());

        // Pause alone must stop the music and hand the clip back; stop is not needed for either.
        host.controller.pause();
        assertFalse(music.isPlaying());
        // The whole clip goes back; the sum at the end shows no round was lost or counted twice.
        assertEquals(0, dial.clipAmmo);
        // Stops the game's threads before a fresh store reads the saved record.
        host.stop();
        // The next start reads the clip back in the store of the weapon in hand.
        assertEquals(stored + clip, new RecordStore().getLayerValues()[type][slot]);
    }
}
