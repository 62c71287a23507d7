package com.welviro.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welviro.data.GameState;
import com.welviro.main.GameHost;
import com.welviro.scene.GameScene;
import com.welviro.scene2.MainMenuScene;
import com.welviro.slider.SlidingItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/** Survival and training end when their time is up; training counts the targets hit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SurvivalTrainingTest {
    private final GameHost host = new GameHost();

    @After
    public void stop() {
        host.stop();
    }

    /** Plays mode in stage 0 with a second left, then waits for the result. */
    private ModeFirst playToTheEnd(int mode, boolean hitOne) throws Exception {
        // Mode 1 is survival and mode 2 is training.
        GameState.instance.setMode(mode);
        GameState.instance.setStage(0);
        GameScene.setStage(0);
        assertTrue(host.waitFor(ModeFirst.class, 20000));
        ModeFirst play = (ModeFirst) host.scene();
        ArrayList targets = (ArrayList) GameHost.field(play, "targets");
        if (hitOne) {
            // Waits for up to 10 s for the first target.
            for (int i = 0; i < 100 && targets.isEmpty(); i++) {
                host.waitMs(100);
            }
            SlidingItem target = (SlidingItem) targets.get(0);
            int[] box = (int[]) GameHost.field(target, "bounds");
            play.fireBonusAt(box[0], box[1]);
            // A second shot at the same target must not count it again.
            play.fireBonusAt(box[0], box[1]);
            assertEquals(1, GameHost.field(play, "targetsHit"));
        }
        // After a second, play must still be running, so the round does not end early.
        host.waitMs(1000);
        assertTrue(host.scene() == play);
        java.lang.reflect.Field timer = ModeFirst.class.getDeclaredField("timer");
        timer.setAccessible(true);
        // Sets the timer 30 short of TIME_LIMIT so that time runs out quickly.
        timer.setInt(play, (Integer) GameHost.field(play, "TIME_LIMIT") - 30);
        assertTrue(host.waitFor(ResultScene.class, 20000));
        return play;
    }

    @Test
    public void survivalAndTrainingEndOnTime() throws Exception {
        host.start(true);
        assertTrue(host.waitFor(MainMenuScene.class, 20000));

        // Survival: life still full when the time is up, so it is won with full life.
        playToTheEnd(1, false);
        // No hits were taken, so the life slot is still 100.
        assertEquals(100, GameState.instance.getSlot(0));
        assertEquals(0, GameHost.field(host.scene(), "outcome"));

        // Training: one target hit; the first figure is the percentage of targets hit.
        ModeFirst play = playToTheEnd(2, true);
        int sent = (Integer) GameHost.field(play, "targetsSent");
        assertTrue(sent > 1);
        // Integer percentage. One hit of 4 sent gives 25, and one of 3 gives 33.
        assertEquals(100 / sent, GameState.instance.getSlot(0));
        assertEquals(0, GameHost.field(host.scene(), "outcome"));
    }
}
