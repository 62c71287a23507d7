/*
 * Drives the shop's BattleScreen by hand, with no game loop or surface. A touch is a point put in
 * Screen.points followed by handleTouch calls, and results are read back from a RecordStore and
 * GameState. The first test walks all four pages and buys each unowned item, first one coin short
 * and then at its exact price. The second test checks refills of rounds against the score.
 */
package com.welviro.scene2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Point;

import com.ixvoRix.engine.Screen;
import com.welviro.data.GameState;
import com.welviro.game2.GameText;
import com.welviro.game2.RecordStore;
import com.welviro.game2.Tables;
import com.welviro.main.ERActivity;
import com.welviro.main.GameHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The shop's arithmetic: prices shown and charged, one item in use per page, refills. */
@RunWith(RobolectricTestRunner.class)
public class ShopRulesTest {
    private BattleScreen shop;
    /**
     * Read after each press, so the assertions rely on it showing what the shop stored.
     */
    private RecordStore record;

    @Before
    public void openShop() {
        // The activity is only built, not started: the record opens its database through it.
        Robolectric.buildActivity(ERActivity.class);
        record = new RecordStore();
        // Stage 0 matches the price row the test reads, Tables.bonusTable[0].
        GameState.instance.setShopStage(0);
        shop = new BattleScreen();
        press(283, 52);
    }

    /** A finger down on x,y for two frames, then lifted, as the shop's buttons see it. */
    private void press(int x, int y) {
        Screen.points.put(0, new Point(x, y));
        shop.handleTouch();
        shop.handleTouch();
        Screen.points.clear();
        // This pass, with the point list empty, is the lift that completes the press.
        shop.handleTouch();
    }

    private void buy() {
        press(730, 32);
    }

    private int messages() {
        // A refused buy adds one entry to the shop's effects list, so the tests compare its size
        // before and after.
        return ((List<?>) GameHost.field(shop, "effects")).size();
    }

    @Test
    public void buyChargesThePriceShownAndKeepsOneItemInUse() {
        for (int page = 0; page < 4; page++) {
            if (page > 0) {
                press(512, 52);
            }
            for (int item = 0; item < Tables.bonusTable[0][page].length; item++) {
                if (item > 0) {
                    press(692, 295);
                }
                String at = "page " + page + " item " + item;
                // Each press at 692,295 steps to the next item, checked here against the selected
                // item.
                assertEquals(at, item, GameState.instance.getItem());
                String[] text = GameText.equipment[page][item];
                int price = Tables.bonusTable[0][page][item];
                assertEquals(at, "价值:" + price, text[text.length - 1]);
                // Items with a count above zero are owned already and are skipped.
                if (record.getLayerCounts()[page][item] > 0) {
                    continue;
                }
                // For a price of 300, a score of 299 is refused: one message is added, and the
                // score and count stay unchanged.
                record.setScore(price - 1);
                int shown = messages();
                buy();
                assertEquals(at + " money short", shown + 1, messages());
                assertEquals(at, price - 1, record.getScore());
                assertEquals(at, 0, record.getLayerCounts()[page][item]);

                record.setScore(price);
                buy();
                assertEquals(at + " paid", 0, record.getScore());
                assertEquals(at + " full", Tables.bonusTable[7][page][item], record.getLayerValues()[page][item]);
                assertEquals(at + " in use", item, record.getSlots()[page]);
                // Items are bought in order, so counts read 1 before the item, 2 on it (in use)
                // and 0 after; buying item 1 gives {1, 2, 0, ...}.
                for (int other = 0; other < record.getLayerCounts()[page].length; other++) {
                    assertEquals(at + " then " + other, other == item ? 2 : other < item ? 1 : 0,
                            record.getLayerCounts()[page][other]);
                }
            }
        }
        // Back on the armour page's first item: selected again, then already equipped.
        press(359, 295);
        press(359, 295);
        press(359, 295);
        // Buying an owned item puts it back in use: counts {2, 1, 1, 1}, slot 0.
        buy();
        assertArrayEquals(new int[]{2, 1, 1, 1}, record.getLayerCounts()[3]);
        assertEquals(0, record.getSlots()[3]);
        int shown = messages();
        buy();
        assertEquals("already equipped", shown + 1, messages());
        assertArrayEquals(new int[]{2, 1, 1, 1}, record.getLayerCounts()[3]);
    }

    @Test
    public void refillIsFreeForPistolsAndPricedPerRoundElsewhere() {
        record.setScore(100);
        record.setLayerValue(0, 0, 3);
        // 80,439 is the refill; the pistol goes from 3 to its full 15 at no cost.
        press(80, 439);
        assertEquals("pistol full", 15, record.getLayerValues()[0][0]);
        assertEquals("for free", 100, record.getScore());
        press(692, 295);
        press(80, 439);
        assertEquals("not owned: nothing", 0, record.getLayerValues()[0][1]);

        // The rifle: 150 rounds at most, 2 a round.
        press(512, 52);
        // 140 of 150 leaves 10 rounds to buy; 11 coins pay for 5 at 2 each, giving 145 with 1
        // left.
        record.setLayerValue(1, 0, 140);
        record.setScore(11);
        press(80, 439);
        assertEquals("five rounds affordable", 145, record.getLayerValues()[1][0]);
        assertEquals("the odd 1 left", 1, record.getScore());
        press(80, 439);
        assertEquals("not one round affordable", 145, record.getLayerValues()[1][0]);
        assertEquals(1, record.getScore());
        // With 100, only the 5 missing rounds are bought, for 10.
        record.setScore(100);
        press(80, 439);
        assertEquals("filled up", 150, record.getLayerValues()[1][0]);
        assertEquals("five rounds paid", 90, record.getScore());
        press(80, 439);
        assertEquals("full: nothing paid", 90, record.getScore());
    }
}
