package com.welviro.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welviro.data.GameState;
import com.welviro.game2.RecordStore;
import com.welviro.main.GameHost;
import com.welviro.scene.GameScene;
import com.welviro.scene2.MainMenuScene;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The result: stars by life left, money earned, best stars, layer and next stage saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultTest {
    private final GameHost host = new GameHost();

    @After
    public void stop() {
        host.stop();
    }

    /** The result of a round of world, stage with the three figures, as ModeFirst leaves them. */
    private static ResultScene result(int world, int stage, int life, int hits, int reward) {
        // Slots 0, 1 and 2 hold life, hits and reward.
        GameState.instance.setLevel(world);
        GameState.instance.setStage(stage);
        GameState.instance.setSlot(0, life);
        GameState.instance.setSlot(1, hits);
        GameState.instance.setSlot(2, reward);
        ResultScene result = new ResultScene();
        // load applies the result directly, without the scene being shown.
        result.load();
        return result;
    }

    @Test
    public void resultGivesStarsMoneyAndProgress() {
        host.start(true);
        assertTrue(host.waitFor(MainMenuScene.class, 20000));
        RecordStore record = RecordStore.instance;
        int money = record.getScore();

        // The last stage of world 0 (the layer) with 80 % life: three stars, ten a reward point
        // and 200 a star, the layer raised and the next world's first stage next.
        ResultScene r = result(0, 9, 80, 90, 12);
        assertEquals(3, GameHost.field(r, "stars"));
        // 12 reward points × 10 = 120, and 3 stars × 200 = 600. money keeps the running total.
        assertEquals(money += 120 + 600, record.getScore());
        assertEquals(3, record.getStats()[0][9]);
        assertEquals(1, record.getLayer());
        assertEquals(1, GameState.instance.getLevel());
        assertEquals(0, GameState.instance.getStage());

        // Replayed with 50 %: two stars, the best three kept, the layer not raised again.
        r = result(0, 9, 50, 90, 12);
        assertEquals(2, GameHost.field(r, "stars"));
        // 120 + 2 × 200.
        assertEquals(money += 120 + 400, record.getScore());
        assertEquals(3, record.getStats()[0][9]);
        assertEquals(1, record.getLayer());

        // 49 %: one star; the next stage of the same world.
        r = result(1, 2, 49, 90, 12);
        assertEquals(1, GameHost.field(r, "stars"));
        assertEquals(1, record.getStats()[1][2]);
        // Stage 2 + 1.
        assertEquals(3, GameState.instance.getStage());

        // A fail: no stars, no money, the same stage again.
        r = result(1, 3, 0, 90, 12);
        assertEquals(1, GameHost.field(r, "outcome"));
        // The previous round's 120 + 200 is not folded into money, so the fail adding nothing
        // leaves money + 320.
        assertEquals(money + 120 + 200, record.getScore());
        assertEquals(0, record.getStats()[1][3]);
        // After the fail, the stage is still 3.
        assertEquals(3, GameState.instance.getStage());

        // What was kept is in the saved record.
        RecordStore saved = new RecordStore();
        assertEquals(1, saved.getLayer());
        assertEquals(3, saved.getStats()[0][9]);
        assertEquals(money + 120 + 200, saved.getScore());

        // Shown by the game, MENU goes back to the main menu.
        GameState.instance.setSlot(0, 70);
        GameScene.setStage(1);
        assertTrue(host.waitFor(ResultScene.class, 20000));
        // MENU.
        host.tap(522, 423);
        assertTrue(host.waitFor(MainMenuScene.class, 20000));
    }
}
