/*
 * Tests TextRenderer's record helpers by calling split, join and splitToInts directly. It tests
 * the scrolling and paged text by drawing into an 800 by 480 bitmap and reading the renderer's
 * scrollLines, scrollLimit, pageLines, columnsPerPage, pageCount, startTimes and currentPage
 * entries through GameHost.field. assertWrapped checks a wrapping against a fresh TextPainter's
 * widths, and inkInRows finds drawn pixels in the paged column.
 */
package com.ixvoRix.assets;

import static com.welviro.main.GameHost.field;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Vector;

/** Rules of TextRenderer: the record's split and join, and the wrapping of scrolling and paged text. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextRendererTest {
    /**
     * The single '*' forces a line break after "roof"; elsewhere the text wraps only at the width.
     */
    private static final String TEXT = "The factory north of the town is held by the enemy, "
            + "clear it up to the roof*and keep an eye on the gate while you reload your weapon.";

    @Test
    public void splitAndJoinKeepTheRecordFields() {
        // Empty fields are kept, trailing ones included, and a two-character separator is matched
        // whole.
        assertArrayEquals(new String[] {"a", "", "b", ""}, TextRenderer.split("a,,b,", ","));
        assertArrayEquals(new String[] {""}, TextRenderer.split("", ","));
        assertArrayEquals(new String[] {"ab", "cd"}, TextRenderer.split("ab||cd", "||"));
        assertEquals("15,0,-1", TextRenderer.join(new int[] {15, 0, -1}, ","));
        assertEquals("", TextRenderer.join(new int[0], ","));
        int[] row = {2, 0, 150, -1};
        // Joining and then splitting gives the ints back, zero and negatives included.
        assertArrayEquals(row, TextRenderer.splitToInts(TextRenderer.join(row, ","), ","));
        // Rows as the record keeps them: each ended by "|", so the last field is empty.
        assertEquals(3, TextRenderer.split("1,2|3|", "|").length);
        try {
            TextRenderer.splitToInts("1,,2", ",");
            fail("an empty field is no number");
        } catch (NumberFormatException expected) {
        }
    }

    /** Lines fill the width without passing it, '*' breaks, and no character is lost. */
    private static void assertWrapped(Vector lines, Paint p, int width) {
        TextPainter painter = new TextPainter();
        StringBuilder all = new StringBuilder();
        int breaks = 0;
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.get(i);
            // No line may be wider than the width.
            assertTrue(line, painter.stringWidth(p, line) <= width);
            if (line.endsWith("roof")) {
                breaks++;
            } else if (i + 1 < lines.size()) {
                String next = (String) lines.get(i + 1);
                // Greedy fill: unless a line ends at the forced break, one more character from the
                // next line would pass the width.
                assertTrue(line, painter.stringWidth(p, line + next.charAt(0)) > width);
            }
            all.append(line);
        }
        assertEquals(1, breaks);
        // The joined lines equal the text without the '*', so spaces stay inside the lines and no
        // character is dropped or doubled.
        assertEquals(TEXT.replace("*", ""), all.toString());
    }

    @Test
    public void scrollingAndPagedTextWrapAtTheirWidth() {
        Paint p = new Paint();
        p.setTextSize(20);
        p.setColor(Color.WHITE);
        int lineHeight = new TextPainter().lineHeight(p);
        Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        TextRenderer renderer = new TextRenderer();

        renderer.drawScrollText(c, p, TEXT);
        Vector scroll = ((Vector[]) field(renderer, "scrollLines"))[0];
        // The scrolling band wraps at 252 pixels and the paged column at 240.
        assertWrapped(scroll, p, 252);
        // The text scrolls by what does not fit in the 48 pixel band.
        assertEquals(scroll.size() * lineHeight - 48, ((int[]) field(renderer, "scrollLimit"))[0]);

        bitmap.eraseColor(Color.TRANSPARENT);
        renderer.drawPagedText(c, p, TEXT, 0, 0);
        Vector paged = ((Vector[]) field(renderer, "pageLines"))[0];
        assertWrapped(paged, p, 240);
        // This counts the lines that fit in 120 pixels, one fewer when they fit exactly. A line
        // height of 24 gives 120/24 - 1 = 4, 25 gives 4 and 23 gives 5.
        int perPage = 120 % lineHeight == 0 ? 120 / lineHeight - 1 : 120 / lineHeight;
        assertEquals(perPage, ((int[]) field(renderer, "columnsPerPage"))[0]);
        // The page count rounds up: 7 lines at 4 a page make (7 + 3) / 4 = 2 pages.
        assertEquals((paged.size() + perPage - 1) / perPage, ((int[]) field(renderer, "pageCount"))[0]);
        // Only the first page is drawn: ink in its lines, none below them.
        assertTrue(paged.size() > perPage && paged.size() < 2 * perPage);
        assertTrue(inkInRows(bitmap, 0, lineHeight));
        // Nothing is drawn from perPage line heights down, so no line after the first page
        // appeared.
        assertFalse(inkInRows(bitmap, perPage * lineHeight, 480));
        // After the first pause the second page follows, with the lines that are left.
        ((long[]) field(renderer, "startTimes"))[0] -= 3000;
        bitmap.eraseColor(Color.TRANSPARENT);
        // With the recorded start moved 3000 ms back, this call finds the pause over without
        // waiting and turns to page 1.
        renderer.drawPagedText(c, p, TEXT, 0, 0);
        assertEquals(1, ((int[]) field(renderer, "currentPage"))[0]);
        assertTrue(inkInRows(bitmap, 0, lineHeight));
        // The second page holds paged.size() - perPage lines, so nothing should lie below them.
        assertFalse(inkInRows(bitmap, (paged.size() - perPage) * lineHeight, 480));
    }

    private static boolean inkInRows(Bitmap b, int from, int to) {
        for (int y = from; y < to; y++) {
            // Only the 240-pixel paged column is scanned; the rows run from from up to but not
            // including to.
            for (int x = 0; x < 240; x++) {
                if (Color.alpha(b.getPixel(x, y)) != 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
