/*
 * Drives the shop end to end through a GameHost. It seeds money and ammunition in the shared
 * RecordStore, walks from the main menu to the wheel and taps into the BattleScreen. It then taps
 * items, buy and refill, checking the record's score, layer counts, slots and rounds, and the
 * floated message read from the scene's effects list. Finally it goes back to the wheel and reads
 * a fresh record to confirm the money was kept.
 */
package com.welviro.scene2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welviro.game2.RecordStore;
import com.welviro.main.GameHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** The shop reached from the wheel; buy, money short, select, equipped, refill, back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopTest {
    /**
     * A new host per test; stop() after each one shuts it down.
     */
    private final GameHost host = new GameHost();

    @After
    public void stop() {
        host.stop();
    }

    /** The message the shop floated last: 1 money short, 2 already equipped; -1 none. */
    private int lastMessage() {
        List<?> effects = (List<?>) GameHost.field(host.scene(), "effects");
        // Only the newest effect counts, and an empty list gives -1, so a missing message fails
        // the equality checks instead of throwing.
        return effects.isEmpty() ? -1 : (Integer) GameHost.field(effects.get(effects.size() - 1), "textIndex");
    }

    @Test
    public void playerBuysSelectsAndRefillsThenGoesBack() {
        host.start(true);
        // A saved record with 3000 money, 3 pistol rounds and 100 of the rifle's 150 left.
        RecordStore record = RecordStore.instance;
        record.setScore(3000);
        record.setLayerValue(0, 0, 3);
        record.setLayerValue(1, 0, 100);
        WheelTest.play(host);
        host.tap(740, 34);
        assertTrue(host.waitFor(BattleScreen.class, 10000));

        host.tap(730, 32);
        assertEquals("the pistol in use: already equipped", 2, lastMessage());
        host.tap(692, 295);
        host.tap(730, 32);
        // Buying takes 2500 from 3000, leaving 500.
        assertEquals("second pistol bought for 2500", 500, record.getScore());
        assertArrayEquals(new int[]{1, 2, 0, 0}, record.getLayerCounts()[0]);
        host.tap(692, 295);
        host.tap(730, 32);
        // The price stays unpaid, so the score below is still 500.
        assertEquals("6000 is more than 500: money short", 1, lastMessage());
        assertEquals(500, record.getScore());
        host.tap(359, 295);
        host.tap(359, 295);
        host.tap(730, 32);
        assertArrayEquals("the first pistol selected again", new int[]{2, 1, 0, 0}, record.getLayerCounts()[0]);
        assertEquals(0, record.getSlots()[0]);

        host.tap(80, 439);
        assertEquals("pistol refilled free", 15, record.getLayerValues()[0][0]);
        assertEquals(500, record.getScore());
        host.tap(512, 52);
        host.tap(80, 439);
        assertEquals("rifle refilled", 150, record.getLayerValues()[1][0]);
        // The rifle lacks 150 - 100 = 50 rounds; at 2 each that costs 100, so 500 becomes 400.
        assertEquals("50 rounds at 2", 400, record.getScore());

        host.tap(57, 34);
        assertTrue(host.waitFor(WheelScene.class, 10000));
        // A new RecordStore rather than the shared instance shows the score outlived leaving the
        // shop.
        assertEquals("back saved the money", 400, new RecordStore().getScore());
    }
}
