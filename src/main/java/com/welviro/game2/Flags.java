package com.welviro.game2;

/**
 * Game-specific static flags and arrays.
 */
public final class Flags {

    /**
     * Both flags start on and are static, so they hold only for this process.
     */
    public static boolean soundOn   = true;
    public static boolean musicOn   = true;
    public static int[]  stages    = {1, 2, 3};
    /**
     * Shared empty array, so no new one is made when nothing is needed.
     */
    public static final String[] emptyNames = new String[0];

    public static void noop() {}

} // END Flags
