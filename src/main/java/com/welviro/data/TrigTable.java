package com.welviro.data;

public final class TrigTable {
    /**
     * Tangent of each whole degree 0..359; 90 and 270 hold huge values and are never read.
     */
    public static final double[] tangents = new double[360];

    static {
        for (int i = 0; i < tangents.length; i++) {
            // Math.tan takes radians while the index is degrees, so tangents[45] is about 1.
            tangents[i] = Math.tan(Math.toRadians(i));
        }
    }
}
