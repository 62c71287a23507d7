package com.ixvoRix.assets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Bitmap drawing, shared as GameState.painter; the draw methods are static. Anchors place a box
 * of width w and height h at x, y: 0 centre, 2 bottom centre, 3 left edge centred on y, 4 right
 * edge centred on y, 5 top left, 6 top right. TextPainter uses the same numbers.
 */
public final class Painter {
    private String[] names;

    public void setNames(String[] names) {
        this.names = names;
    }

    /**
     * Left edge of a box of width w placed at x by anchor.
     */
    static int anchorLeft(int x, int w, int anchor) {
        switch (anchor) {
            case 0:
            case 2:
                // Halving rounds toward zero: w 5 at x 20 gives left 18, so an odd width puts its
                // extra column right of x.
                return x - w / 2;
            case 4:
            case 6:
                return x - w;
            default:
                // Anchors 3 and 5, and any number not listed, keep x as the left edge.
                return x;
        }
    }

    /**
     * Top edge of a box of height h placed at y by anchor.
     */
    static int anchorTop(int y, int h, int anchor) {
        switch (anchor) {
            case 0:
            case 3:
            case 4:
                return y - h / 2;
            case 2:
                return y - h;
            default:
                // Anchors 5 and 6, and any number not listed, keep y as the top edge.
                return y;
        }
    }

    public static void drawBitmap(Canvas c, Paint p, Bitmap bmp, int x, int y, int anchor) {
        c.drawBitmap(bmp, anchorLeft(x, bmp.getWidth(), anchor), anchorTop(y, bmp.getHeight(), anchor), p);
    }

    /**
     * Frame number frame of count frames stacked top to bottom, centred on x, y.
     */
    public static void drawFrame(Canvas c, Paint p, Bitmap bmp, int x, int y, int frame, int count) {
        drawFrame(c, p, bmp, x, y, frame, count, 0);
    }

    /**
     * Frame number frame of count frames stacked top to bottom, placed by anchor.
     */
    public static void drawFrame(Canvas c, Paint p, Bitmap bmp, int x, int y, int frame, int count, int anchor) {
        int w = bmp.getWidth();
        // Frames share the height equally; rows left over when the height does not divide by count
        // are never drawn, and count 0 throws ArithmeticException.
        int h = bmp.getHeight() / count;
        int left = anchorLeft(x, w, anchor);
        int top = anchorTop(y, h, anchor);
        c.drawBitmap(bmp, new Rect(0, frame * h, w, frame * h + h), new Rect(left, top, left + w, top + h), p);
    }

    /**
     * The whole bitmap stretched to w by h with its top left at x, y.
     */
    public static void drawScaled(Canvas c, Paint p, Bitmap bmp, int x, int y, int w, int h) {
        c.drawBitmap(bmp, null, new Rect(x, y, x + w, y + h), p);
    }

    /**
     * Turned angle degrees (clockwise on screen) about the bitmap point pivotX, pivotY, which
     * lands on x, y.
     */
    public static void drawRotated(Canvas c, Paint p, Bitmap bmp, int pivotX, int pivotY, int angle, int x, int y) {
        c.save();
        c.translate(x, y);
        c.rotate(angle);
        // After translate and then rotate, the canvas origin is x, y, so drawing at minus the
        // pivot puts the pivot on it.
        c.drawBitmap(bmp, -pivotX, -pivotY, p);
        c.restore();
    }

    /**
     * Transform 4 mirrors the bitmap left to right in its place; any other value draws it plain.
     */
    public static void drawBitmapTransformed(Canvas c, Paint p, Bitmap bmp, int x, int y, int anchor, int transform) {
        if (transform != 4) {
            drawBitmap(c, p, bmp, x, y, anchor);
            return;
        }
        int left = anchorLeft(x, bmp.getWidth(), anchor);
        int top = anchorTop(y, bmp.getHeight(), anchor);
        c.save();
        // Mirrors about the vertical line through the box centre so the picture keeps its place;
        // the float half keeps odd widths exact.
        c.scale(-1, 1, left + bmp.getWidth() / 2f, top);
        c.drawBitmap(bmp, left, top, p);
        c.restore();
    }

    /**
     * value in decimal from a strip holding the digits 0-9 side by side; spacing is added between
     * digits (negative overlaps) and anchor places the whole number.
     */
    public static void drawNumber(Canvas c, Paint p, Bitmap digits, int value, int x, int y, int spacing, int anchor) {
        String s = String.valueOf(value);
        int w = digits.getWidth() / 10;
        int h = digits.getHeight();
        // Digits plus the gaps between them: "12" with 3 pixel digits and spacing 1 is 3 + 1 + 3 =
        // 7 wide.
        int left = anchorLeft(x, s.length() * w + (s.length() - 1) * spacing, anchor);
        int top = anchorTop(y, h, anchor);
        for (int i = 0; i < s.length(); i++) {
            int d = s.charAt(i) - '0';
            int dx = left + i * (w + spacing);
            c.drawBitmap(digits, new Rect(d * w, 0, d * w + w, h), new Rect(dx, top, dx + w, top + h), p);
        }
    }
}
