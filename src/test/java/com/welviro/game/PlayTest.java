package com.welviro.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.welviro.game2.RecordStore;
import com.welviro.main.GameHost;
import com.welviro.scene2.LevelSelectScreen;
import com.welviro.scene2.WheelTest;
import com.welviro.unit.EnemyUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/**
 * The first campaign stage played to its clear; the result keeps stars and money,
 * and its left button (CONTINUE) plays the next stage.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest {
    private final GameHost host = new GameHost();

    @After
    public void stop() {
        host.stop();
    }

    /** From the main menu to the stage's play: PLAY, the wheel's centre, the stage's slot. */
    static void openStage(GameHost host, int slotX, int slotY) {
        WheelTest.play(host);
        host.tap(400, 240);
        assertTrue(host.waitFor(LevelSelectScreen.class, 20000));
        host.tap(slotX, slotY);
    }

    /** A unit that a shot can hit now (standing, attacking or hurt), or null. */
    static EnemyUnit target(ModeFirst play) {
        ArrayList units = (ArrayList) GameHost.field(play, "units");
        // Walks a copy, so changes to the list during play cannot break the loop.
        for (Object u : units.toArray()) {
            int state = ((EnemyUnit) u).state;
            // State 2 is a dead unit, which takes no shot (see PlayRulesTest).
            if (state == 0 || state == 1 || state == 3 || state == 4) {
                return (EnemyUnit) u;
            }
        }
        return null;
    }

    @Test
    public void firstStageClearedGivesStarsAndMoney() {
        host.start(true);
        int money = RecordStore.instance.getScore();
        openStage(host, 219, 225);
        assertTrue(host.waitFor(HelpScene.class, 20000));
        // One tap for each of the four hint pages.
        for (int i = 0; i < 4; i++) {
            host.tap(400, 240);
        }
        assertTrue(host.waitFor(ModeFirst.class, 20000));
        ModeFirst play = (ModeFirst) host.scene();

        // The 90 s cap ends the loop on a stuck stage. The wait for the result then fails.
        long end = System.currentTimeMillis() + 90000;
        while (host.scene() == play && System.currentTimeMillis() < end) {
            EnemyUnit unit = target(play);
            if (unit == null) {
                host.waitMs(100);
            } else {
                int[] body = (int[]) GameHost.field(unit, "hitBox");
                // Holding 300 ms on the body keeps firing at it.
                host.hold(body[0], body[1], 300);
            }
        }
        assertTrue(host.waitFor(ResultScene.class, 20000));
        // Full life: three stars; the kill rewards 10 + 15 + 10 times ten, and 200 a star.
        assertEquals(3, RecordStore.instance.getStats()[0][0]);
        assertEquals(money + 350 + 600, RecordStore.instance.getScore());

        // The left button (CONTINUE) plays the stage after it.
        host.tap(280, 423);
        assertTrue(host.waitFor(ModeFirst.class, 20000));
        // The stage index after stage 0.
        assertEquals(1, com.welviro.data.GameState.instance.getStage());
    }
}
