/*
 * Checks Painter's anchors, frames, scaling, rotation, mirroring and digit strips, TextPainter's
 * outline and width store, and Effects' edge rules. It draws into a 60 by 40 bitmap and reads back
 * the pixels. After each draw, ink() returns the bounds of the drawn pixels and erases the target,
 * so every assertion sees that one draw only.
 */
package com.ixvoRix.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PainterTest {
    private final Bitmap target = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
    private final Canvas canvas = new Canvas(target);
    private final Paint paint = new Paint();

    /** A w by h bitmap cut into equal bands of the given colours, left to right or top to bottom. */
    private static Bitmap strip(int w, int h, boolean vertical, int... colours) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++)
            for (int y = 0; y < h; y++)
                b.setPixel(x, y, colours[vertical ? y * colours.length / h : x * colours.length / w]);
        return b;
    }

    /** Bounds of everything drawn into the target since the last clear. */
    private Rect ink() {
        // The rectangle starts inverted and so empty. Rect.union replaces an empty rectangle with
        // its argument, so the first inked pixel sets the bounds; with no ink, the inverted
        // rectangle comes back.
        Rect r = new Rect(target.getWidth(), target.getHeight(), 0, 0);
        for (int x = 0; x < target.getWidth(); x++)
            for (int y = 0; y < target.getHeight(); y++)
                if (Color.alpha(target.getPixel(x, y)) != 0)
                    r.union(x, y, x + 1, y + 1);
        // Erasing here lets the next draw start on a blank target.
        target.eraseColor(0);
        return r;
    }

    @Test
    public void anchorsScalingAndRotationPlaceTheBitmap() {
        Bitmap b = strip(4, 2, false, Color.RED);
        // Each row holds anchor, expected left and expected top for the 4 by 2 bitmap at 20, 20.
        // Anchor 0 gives 20 - 4/2 = 18 and 20 - 2/2 = 19; anchor 4 gives 20 - 4 = 16.
        int[][] expected = {{0, 18, 19}, {2, 18, 18}, {3, 20, 19}, {4, 16, 19}, {5, 20, 20}, {6, 16, 20}};
        for (int[] e : expected) {
            Painter.drawBitmap(canvas, paint, b, 20, 20, e[0]);
            assertEquals("anchor " + e[0], new Rect(e[1], e[2], e[1] + 4, e[2] + 2), ink());
        }
        Painter.drawScaled(canvas, paint, b, 5, 5, 12, 3);
        assertEquals(new Rect(5, 5, 17, 8), ink());
        // 90 degrees clockwise about the bitmap's top left corner, which lands on 20, 20.
        Painter.drawRotated(canvas, paint, b, 0, 0, 90, 20, 20);
        assertEquals(new Rect(18, 20, 20, 24), ink());
    }

    @Test
    public void transformFourMirrorsInPlace() {
        Bitmap b = strip(4, 1, false, Color.RED, Color.BLUE);
        // Anchor 5 puts the left edge at 10. The mirror about x 12 moves the blue right half to
        // columns 10-11 and the red to 12-13, while the box stays on 10..14.
        Painter.drawBitmapTransformed(canvas, paint, b, 10, 10, 5, 4);
        assertEquals(Color.BLUE, target.getPixel(10, 10));
        assertEquals(Color.RED, target.getPixel(13, 10));
        assertEquals(new Rect(10, 10, 14, 11), ink());
        Painter.drawBitmapTransformed(canvas, paint, b, 10, 10, 5, 0);
        assertEquals(Color.RED, target.getPixel(10, 10));
    }

    @Test
    public void framesAreStackedAndOnlyTheChosenOneIsDrawn() {
        Bitmap b = strip(2, 6, true, Color.RED, Color.GREEN, Color.BLUE);
        // The bitmap holds three frames of 2 rows each, and frame 1 is rows 2-3, the green band.
        // Anchor 0 centres the 2 by 2 frame, so it covers 19..21 both ways.
        Painter.drawFrame(canvas, paint, b, 20, 20, 1, 3);
        assertEquals(Color.GREEN, target.getPixel(19, 19));
        assertEquals(Color.GREEN, target.getPixel(20, 20));
        assertEquals(new Rect(19, 19, 21, 21), ink());
        Painter.drawFrame(canvas, paint, b, 20, 20, 2, 3, 5);
        assertEquals(Color.BLUE, target.getPixel(20, 20));
        assertEquals(new Rect(20, 20, 22, 22), ink());
    }

    @Test
    public void numbersUseTheDigitStripWithSpacingAndAnchor() {
        int[] colours = new int[10];
        for (int d = 0; d < 10; d++)
            colours[d] = Color.rgb(20 * d, 100, 200);
        Bitmap digits = strip(30, 2, false, colours);
        // "12" from x 20: digit 1 on 20..22, one column of spacing, digit 2 on 24..26.
        Painter.drawNumber(canvas, paint, digits, 12, 20, 10, 1, 5);
        assertEquals(colours[1], target.getPixel(22, 10));
        assertEquals(0, target.getPixel(23, 10));
        assertEquals(colours[2], target.getPixel(24, 11));
        assertEquals(new Rect(20, 10, 27, 12), ink());
        // Anchor 4 ends the number at x, centred on y; -1 overlaps the digits.
        Painter.drawNumber(canvas, paint, digits, 305, 40, 10, -1, 4);
        assertEquals(colours[5], target.getPixel(39, 9));
        assertEquals(new Rect(33, 9, 40, 11), ink());
    }

    @Test
    public void textIsOutlinedThenFilledAndWidthsAreKeptUntilReset() {
        TextPainter text = new TextPainter();
        Bitmap big = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        p.setTextSize(80);
        // The paint's default alpha of 255 makes the rgb arrays give exactly Color.RED and
        // Color.BLUE, so finding both shows that the stroke and the fill each drew.
        text.drawStringOutlined(new Canvas(big), p, "H", 10, 10, 5, new int[] {255, 0, 0}, new int[] {0, 0, 255});
        boolean red = false, blue = false;
        Rect drawn = new Rect(200, 120, 0, 0);
        for (int x = 0; x < 200; x++)
            for (int y = 0; y < 120; y++) {
                red |= big.getPixel(x, y) == Color.RED;
                blue |= big.getPixel(x, y) == Color.BLUE;
                if (Color.alpha(big.getPixel(x, y)) != 0)
                    drawn.union(x, y, x + 1, y + 1);
            }
        assertTrue(red && blue);
        // The paint began in FILL, so this checks that the style was restored and the fill colour
        // kept.
        assertEquals(Paint.Style.FILL, p.getStyle());
        assertEquals(Color.RED, p.getColor());
        // Anchor 5: the ink lies inside the box from 10, 10 (the outline may spill a pixel or two).
        assertTrue(drawn.toString(), new Rect(8, 8, 12 + text.stringWidth(p, "H"), 12 + text.lineHeight(p)).contains(drawn));

        p.setTextSize(20);
        int width = text.stringWidth(p, "abc");
        // Scale x widens the text, but the store is keyed by text size and string only. The kept
        // width therefore comes back until reset forces a new measurement.
        p.setTextScaleX(2);
        assertEquals(width, text.stringWidth(p, "abc"));
        text.reset();
        assertTrue(text.stringWidth(p, "abc") > width);
    }

    @Test
    public void rectanglesIncludeLeftAndTopEdgesOnly() {
        Effects effects = new Effects();
        assertTrue(effects.isInside(10, 10, 5, 5, 10, 10));
        assertTrue(effects.isInside(10, 10, 5, 5, 14, 14));
        assertFalse(effects.isInside(10, 10, 5, 5, 15, 12));
        assertFalse(effects.isInside(10, 10, 5, 5, 12, 15));
        assertFalse(effects.isInside(10, 10, 5, 5, 9, 12));
        // The 1 by 1 rectangle acts as a point: 14, 14 is the last pixel inside and 15 the first
        // outside.
        assertTrue(Effects.hitTest(10, 10, 5, 5, 14, 14, 1, 1));
        assertFalse(Effects.hitTest(10, 10, 5, 5, 15, 12, 1, 1));
        // Spans 0..10 and 10..15 share column 10. With width 10, the first rectangle ends where
        // the second begins, and edges that only touch do not overlap.
        assertTrue(Effects.hitTest(10, 10, 5, 5, 0, 0, 11, 11));
        assertFalse(Effects.hitTest(10, 10, 5, 5, 0, 0, 10, 30));
    }
}
