package com.ixvoRix.assets;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.HashMap;

/**
 * Text drawing, shared as GameState.textPainter. Anchors are Painter's, applied to the box of the
 * string: stringWidth wide and lineHeight high. Text size and colour come from the paint.
 */
public final class TextPainter {
    public int shadowOffsetX;
    public int shadowOffsetY;
    public int shadowRadius;
    /**
     * Keyed by text size, then by string. Other paint settings, such as scale or typeface, are not
     * part of the key, so call reset after changing them.
     */
    private final HashMap<Float, HashMap<String, Integer>> widths = new HashMap<Float, HashMap<String, Integer>>();

    /**
     * Empties the store of measured widths.
     */
    public void reset() {
        widths.clear();
    }

    /**
     * Width of s at the paint's text size, measured once and then kept until reset.
     */
    public int stringWidth(Paint p, String s) {
        // Boxed Float keys match only on exactly equal sizes.
        HashMap<String, Integer> sized = widths.get(p.getTextSize());
        if (sized == null) {
            sized = new HashMap<String, Integer>();
            widths.put(p.getTextSize(), sized);
        }
        Integer w = sized.get(s);
        if (w == null) {
            // Rounded up so a box built from the width never cuts off the last column of the text.
            w = (int) Math.ceil(p.measureText(s));
            sized.put(s, w);
        }
        return w;
    }

    public int lineHeight(Paint p) {
        Paint.FontMetricsInt fm = p.getFontMetricsInt();
        // ascent is negative, so this is the full height above and below the baseline.
        return fm.descent - fm.ascent;
    }

    public void drawString(Canvas c, Paint p, String s, int x, int y, int anchor) {
        // drawText takes the baseline; subtracting the negative ascent moves it from the box top
        // down to where the letters need it.
        c.drawText(s, Painter.anchorLeft(x, stringWidth(p, s), anchor),
            Painter.anchorTop(y, lineHeight(p), anchor) - p.getFontMetricsInt().ascent, p);
    }

    /**
     * Outline in stroke, then the letters in fill (rgb arrays), keeping the paint's alpha. The
     * paint is left in its former style and stroke width, coloured fill.
     */
    public void drawStringOutlined(Canvas c, Paint p, String s, int x, int y, int anchor, int[] fill, int[] stroke) {
        Paint.Style style = p.getStyle();
        float strokeWidth = p.getStrokeWidth();
        p.setStyle(Paint.Style.STROKE);
        // The outline is drawn first so the fill covers its inner half and only the outer rim
        // shows.
        p.setStrokeWidth(3);
        p.setColor(Color.argb(p.getAlpha(), stroke[0], stroke[1], stroke[2]));
        drawString(c, p, s, x, y, anchor);
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.argb(p.getAlpha(), fill[0], fill[1], fill[2]));
        drawString(c, p, s, x, y, anchor);
        p.setStyle(style);
        p.setStrokeWidth(strokeWidth);
    }

    /**
     * alignment[0][0] is the anchor.
     */
    public void drawStringAligned(Canvas c, Paint p, String s, int x, int y, int[][] alignment) {
        drawString(c, p, s, x, y, alignment[0][0]);
    }

    /**
     * As drawStringAligned, with a black shadow from the shadow fields.
     */
    public void drawStringAlignedShadow(Canvas c, Paint p, String s, int x, int y, int[][] alignment) {
        // The shadow is cleared afterwards so later draws with the same paint have none.
        p.setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetY, Color.BLACK);
        drawStringAligned(c, p, s, x, y, alignment);
        p.clearShadowLayer();
    }

    public void drawStringAlignedColored(Canvas c, Paint p, String s, int x, int y, int[][] alignment, int[] color) {
        // The colour stays on the paint after the call.
        p.setColor(Color.argb(p.getAlpha(), color[0], color[1], color[2]));
        drawStringAligned(c, p, s, x, y, alignment);
    }

    public void drawStringAlignedShadowColored(Canvas c, Paint p, String s, int x, int y, int[][] alignment, int[] color) {
        p.setColor(Color.argb(p.getAlpha(), color[0], color[1], color[2]));
        drawStringAlignedShadow(c, p, s, x, y, alignment);
    }
}
