package com.welviro.game2;

/**
 * Shared static counters.
 */
public final class Counters {

    /**
     * Static fields start at zero and are shared by everything in the process.
     */
    public static int pageIndex;
    public static int levelIndex;
    public static int sessionCount;

} // END Counters
