package com.welviro.game2;

import static com.welviro.main.GameHost.field;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;

import com.welviro.main.GameHost;
import com.welviro.main.R;
import com.welviro.scene2.MainMenuScene;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Music loops and a touch plays its effect while sound is on; pause stops them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SoundTest {
    private final GameHost host = new GameHost();

    @After
    public void stop() {
        host.stop();
    }

    /** The music player once it plays (it starts on its own thread after resume), or null. */
    private MediaPlayer music() {
        // Polls for up to 100 × 50 ms, 5 s.
        for (int i = 0; i < 100; i++) {
            MediaPlayer music = (MediaPlayer) field(SoundManager.instance, "musicPlayer");
            if (music != null && music.isPlaying()) {
                return music;
            }
            host.waitMs(50);
        }
        return null;
    }

    @Test
    public void musicAndEffectsPlayUntilPause() {
        host.start(true);
        assertTrue(host.waitFor(MainMenuScene.class, 20000));
        MediaPlayer music = music();
        assertTrue(music.isLooping());
        // Stopped, the music plays again when asked; the player keeps to a device's states here.
        shadowOf(music).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        SoundManager.instance.stopMusic();
        assertFalse(music.isPlaying());
        SoundManager.instance.playMusic();
        assertTrue(music.isPlaying());
        // Back to SILENT so that later calls in other states do not fail the test.
        shadowOf(music).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.SILENT);
        SoundPool pool = (SoundPool) field(SoundManager.instance, "soundPool");
        // A hold on the menu plays the touch effect.
        host.hold(400, 200, 500);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.drawable.hxxdsound0));

        host.controller.pause();
        assertFalse(music.isPlaying());
        // Clears the record so that only plays made after pause are seen.
        shadowOf(pool).clearPlayed();
        host.hold(400, 200, 500);
        assertFalse(shadowOf(pool).wasResourcePlayed(R.drawable.hxxdsound0));
        // Pause releases the music player.
        assertNull(field(SoundManager.instance, "musicPlayer"));

        // Back in front, the music starts again.
        host.controller.resume();
        // music() polls until a new player is playing.
        assertTrue(music() != null);
    }
}
