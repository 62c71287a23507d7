package com.welviro.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welviro.data.GameState;
import com.welviro.game2.RecordStore;
import com.welviro.main.GameHost;
import com.welviro.scene2.BattleScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The last stage of the first world (the most units, so the quickest fail) left to
 * the units until life is gone; the stage fails, nothing is earned, and SHOP opens the shop.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayFailTest {
    private final GameHost host = new GameHost();

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void stageFailsWhenLifeIsGone() {
        host.start(true);
        // One star on stages 0 to 8 of world 0. The slot tapped next then opens stage 9, as the
        // assertion below shows.
        for (int stage = 0; stage < 9; stage++) {
            RecordStore.instance.setStat(0, stage, 1);
        }
        int money = RecordStore.instance.getScore();
        PlayTest.openStage(host, 583, 331);
        assertTrue(host.waitFor(ModeFirst.class, 20000));
        ModeFirst play = (ModeFirst) host.scene();
        assertEquals(9, GameState.instance.getStage());

        // Nothing is tapped, so the units wear life down. The long wait allows for that.
        assertTrue(host.waitFor(ResultScene.class, 150000));
        assertEquals(0, GameHost.field(play, "life"));
        // An outcome of 1 is a fail.
        assertEquals(1, GameHost.field(host.scene(), "outcome"));
        // A fail gives stage 9 no stars, and money stays as it was before the stage.
        assertEquals(0, RecordStore.instance.getStats()[0][9]);
        assertEquals(money, RecordStore.instance.getScore());
        assertEquals(9, GameState.instance.getStage());

        // SHOP.
        host.tap(401, 423);
        assertTrue(host.waitFor(BattleScreen.class, 20000));
    }
}
