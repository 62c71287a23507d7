/*
 * Computes the point at a given distance and angle from a start point, using a tangent table for
 * angles off the axes.
 */
package com.welviro.data;

public final class Geometry {
    public static Geometry instance = new Geometry();

    // Returns the point lying the given distance from (x, y) in the direction of the angle (degrees).
    public static int[] pointAt(int x, int y, int angle, int distance) {
        // Only one correction is made each way, so the angle must lie between -360 and 719 before
        // it indexes TrigTable.tangents.
        if (angle >= 360) {
            angle -= 360;
        }
        if (angle < 0) {
            angle += 360;
        }
        int[] point = new int[2];
        // Axis angles are handled directly because the tangent is undefined at 90 and 270; 90 adds
        // to y, so angles turn the way screen y grows.
        if (angle == 0) {
            point[0] = x + distance;
            point[1] = y;
        } else if (angle == 180) {
            point[0] = x - distance;
            point[1] = y;
        } else if (angle == 90) {
            point[0] = x;
            point[1] = y + distance;
        } else if (angle == 270) {
            point[0] = x;
            point[1] = y - distance;
        } else {
            double t = TrigTable.tangents[angle];
            double dx;
            if (angle > 90 && angle < 270) {
                dx = x - distance / Math.sqrt(t * t + 1.0d);
            } else {
                dx = x + distance / Math.sqrt(t * t + 1.0d);
            }
            double dy = y + (t * (dx - x));
            point[0] = (int) dx;
            point[1] = (int) dy;
        }
        return point;
    }
}
