/*
 * Fills every part of a fresh RecordStore (score, layer, an 8 by 10 star table, per-page item
 * counts and values, and four slots), saves it, and compares each part with a second RecordStore
 * read from the database. Before anything is set, the first instance also shows the first-run
 * defaults.
 */
package com.welviro.game2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welviro.main.ERActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The record: a first run's defaults, and every field saved read back by a new RecordStore. */
@RunWith(RobolectricTestRunner.class)
public class RecordStoreTest {

    @Test
    public void everyFieldSavedIsReadBackFromTheDatabase() {
        // The activity is only built, not started: the record opens its database through it.
        Robolectric.buildActivity(ERActivity.class);
        RecordStore record = new RecordStore();
        assertFalse("a first run", record.isOld());
        // The defaults are two of item 0 on page 0, 150 in page 1's first value, and slots 2 and 3
        // empty at -1.
        assertArrayEquals(new int[]{2, 0, 0, 0}, record.getLayerCounts()[0]);
        assertArrayEquals(new int[]{150, 0, 0, 0, 0, 0, 0, 0, 0, 0}, record.getLayerValues()[1]);
        assertArrayEquals(new int[]{0, 0, -1, -1}, record.getSlots());

        record.setScore(98765);
        record.setLayer(5);
        for (int world = 0; world < 8; world++) {
            for (int stage = 0; stage < 10; stage++) {
                // Stars cycle through 0..3; for example, world 7 stage 9 stores 16 % 4 = 0.
                record.setStat(world, stage, (world + stage) % 4);
            }
        }
        // Row lengths 4, 10, 2 and 4 must match each page's size, because the deep comparison
        // below also compares lengths.
        int[][] counts = {{1, 2, 1, 0}, {1, 0, 0, 1, 0, 0, 0, 0, 2, 1}, {2, 1}, {0, 1, 0, 2}};
        for (int page = 0; page < 4; page++) {
            for (int item = 0; item < counts[page].length; item++) {
                record.setLayerCount(page, item, counts[page][item]);
                // Each entry gets a distinct value; for example, page 1 item 8 stores 109.
                record.setLayerValue(page, item, page * 100 + item + 1);
            }
        }
        int[] slots = {1, 8, 0, 3};
        for (int page = 0; page < 4; page++) {
            record.setSlot(page, slots[page]);
        }
        record.save();

        RecordStore kept = new RecordStore();
        assertTrue(kept.isOld());
        assertEquals(98765, kept.getScore());
        assertEquals(5, kept.getLayer());
        assertArrayEquals(record.getStats(), kept.getStats());
        assertArrayEquals(counts, kept.getLayerCounts());
        assertArrayEquals(record.getLayerValues(), kept.getLayerValues());
        assertEquals(10, kept.getLayerValues()[1].length);
        assertArrayEquals(slots, kept.getSlots());
    }
}
