package com.ixvoRix.assets;

/**
 * Rectangle tests, shared as GameState.effects. A rectangle x, y, w, h holds the points with
 * x <= px < x + w and y <= py < y + h: left and top edges in, right and bottom edges out.
 */
public final class Effects {

    public boolean isInside(int x, int y, int w, int h, int px, int py) {
        return px >= x && px < x + w && py >= y && py < y + h;
    }

    /**
     * True when the two rectangles share at least one point; a 1 by 1 rectangle is a point.
     */
    public static boolean hitTest(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        // Strict on both sides because right and bottom edges are out, so rectangles that only
        // touch along an edge do not hit.
        return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
    }
}
