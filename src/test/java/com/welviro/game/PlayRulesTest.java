package com.welviro.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welviro.data.GameState;
import com.welviro.dial.SpinningDial;
import com.welviro.effect.ActionButton;
import com.welviro.game2.RecordStore;
import com.welviro.main.GameHost;
import com.welviro.scene.GameScene;
import com.welviro.scene2.MainMenuScene;
import com.welviro.unit.EnemyUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/** The rules of play: damage order, shots on units, drops, reload and weapon switch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayRulesTest {
    private final GameHost host = new GameHost();

    @After
    public void stop() {
        host.stop();
    }

    /**
     * getDeclaredField sees only the owner's own class, not inherited fields.
     */
    private static void set(Object owner, String name, int value) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.setInt(owner, value);
    }

    /** Drops a bonus of the given type at 600,100 and taps it; the tap is taken. */
    private static void takeDrop(ModeFirst play, int type) throws Exception {
        // The newest drop is last in the list, so the test retypes that one before tapping it.
        play.dropItem(600, 100);
        ArrayList drops = (ArrayList) GameHost.field(play, "drops");
        ActionButton drop = (ActionButton) drops.get(drops.size() - 1);
        set(drop, "type", type);
        assertTrue(play.tapDrop(600, 100));
        assertTrue(drop.isFinished());
    }

    @Test
    public void playRules() throws Exception {
        host.start(true);
        assertTrue(host.waitFor(MainMenuScene.class, 20000));
        // The stage to play is set first, then GameScene.setStage(0) switches to play.
        GameState.instance.setStage(1);
        GameScene.setStage(0);
        assertTrue(host.waitFor(ModeFirst.class, 20000));
        ModeFirst play = (ModeFirst) host.scene();
        RecordStore record = RecordStore.instance;

        // Damage 30 with shield 0 charged 10 and armour 0 (10 %, durability 100) on: the shield
        // takes 10, the armour 2 of the 20 left, life the other 18. Without them life takes all.
        record.setSlot(2, 0);
        record.setLayerValue(2, 0, 10);
        record.setSlot(3, 0);
        record.setLayerValue(3, 0, 100);
        int life = (Integer) GameHost.field(play, "life");
        play.changeLife(-30);
        assertEquals(0, record.getLayerValues()[2][0]);
        assertEquals(98, record.getLayerValues()[3][0]);
        assertEquals(life - 18, GameHost.field(play, "life"));
        // Slot -1 takes the armour off. The shield is already at 0, so life takes all 5: 18 + 5 =
        // 23.
        record.setSlot(3, -1);
        play.changeLife(-5);
        assertEquals(0, record.getLayerValues()[2][0]);
        assertEquals(life - 23, GameHost.field(play, "life"));

        // Unit 1 of stage 1 (type 1, 25 hit points) standing: a miss, a body hit of 10, then a
        // head hit (99 times) that kills it and pays its reward; a dead unit takes no shot.
        EnemyUnit unit = new EnemyUnit(1);
        // State 0 is standing, which a shot can hit.
        unit.state = 0;
        int[] body = (int[]) GameHost.field(unit, "hitBox");
        int[] head = (int[]) GameHost.field(unit, "attackBox");
        int reward = (Integer) GameHost.field(play, "reward");
        int remaining = (Integer) GameHost.field(play, "remaining");
        // 100 px right of the body point is outside the body, so this shot misses.
        assertFalse(unit.onTouch(body[0] + 100, body[1], 10));
        assertTrue(unit.onTouch(body[0], body[1], 10));
        // Hit points 25 - 10 = 15.
        assertEquals(15, ((int[]) GameHost.field(unit, "stats"))[2]);
        assertTrue(unit.state == 3 || unit.state == 4);
        assertTrue(unit.onTouch(head[0], head[1], 10));
        assertEquals(2, unit.state);
        assertEquals(reward + 15, GameHost.field(play, "reward"));
        assertEquals(remaining - 1, GameHost.field(play, "remaining"));
        assertFalse(unit.onTouch(body[0], body[1], 10));

        // Drops: 0 money, 1 and 2 shield charge (100, 200, up to the shield's 200), 3 a full
        // clip, 4 a full shield. A tap beside a drop is not taken.
        int money = record.getScore();
        takeDrop(play, 0);
        assertEquals(money + 10, record.getScore());
        takeDrop(play, 1);
        assertEquals(100, record.getLayerValues()[2][0]);
        takeDrop(play, 2);
        assertEquals(200, record.getLayerValues()[2][0]);
        // The shield is lowered to 50 so that the full-shield drop is seen to raise it to 200.
        record.setLayerValue(2, 0, 50);
        takeDrop(play, 4);
        assertEquals(200, record.getLayerValues()[2][0]);
        SpinningDial dial = play.dial;
        // The clip is lowered to 3 so that the full-clip drop is seen to fill it.
        dial.clipAmmo = 3;
        takeDrop(play, 3);
        assertEquals(30, dial.clipAmmo);
        play.dropItem(600, 100);
        // A tap at 700,300 lies beside the drop at 600,100.
        assertFalse(play.tapDrop(700, 300));

        // The reload zone refills the rifle's clip of 30 from the reserve after the reload time.
        int reserve = record.getLayerValues()[1][0];
        dial.clipAmmo = 5;
        host.tap(116, 398);
        // Polls for up to 100 × 100 ms, 10 s, while the reload time runs.
        for (int i = 0; i < 100 && dial.clipAmmo != 30; i++) {
            host.waitMs(100);
        }
        assertEquals(30, dial.clipAmmo);
        // 30 - 5 = 25 rounds are taken from the reserve.
        assertEquals(reserve - 25, record.getLayerValues()[1][0]);

        // The switch zone puts the clip back and takes the pistol's 15; back again takes 30.
        host.tap(199, 439);
        assertEquals(0, dial.type);
        assertEquals(15, dial.clipAmmo);
        // The rifle's 30 go back to the reserve: reserve - 25 + 30 = reserve + 5.
        assertEquals(reserve + 5, record.getLayerValues()[1][0]);
        host.tap(199, 439);
        assertEquals(1, dial.type);
        assertEquals(30, dial.clipAmmo);
        // No switch while reloading.
        dial.onTap();
        dial.switchType();
        assertEquals(1, dial.type);
    }
}
