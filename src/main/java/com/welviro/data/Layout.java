/*
 * Holds fixed integer tables as public static arrays with no methods, so any code may change them.
 */
package com.welviro.data;

public final class Layout {
    /**
     * Eight groups of x, y pairs with 7, 5, 5 and 7 points; groups 4 to 7 repeat groups 0 to 3, so
     * an edit must be made in both halves to keep them equal.
     */
    public static int[][][] levelPoints = {new int[][]{new int[]{133, 90}, new int[]{260, 218}, new int[]{329, 243}, new int[]{552, 72}, new int[]{562, 207}, new int[]{746, 357}, new int[]{62, 223}}, new int[][]{new int[]{391, 153}, new int[]{615, 123}, new int[]{576, 242}, new int[]{98, 248}, new int[]{705, 306}}, new int[][]{new int[]{506, 136}, new int[]{213, 160}, new int[]{81, 203}, new int[]{642, 279}, new int[]{681, 240}}, new int[][]{new int[]{256, 92}, new int[]{549, 92}, new int[]{85, 185}, new int[]{712, 186}, new int[]{223, 332}, new int[]{578, 332}, new int[]{401, 234}}, new int[][]{new int[]{133, 90}, new int[]{260, 218}, new int[]{329, 243}, new int[]{552, 72}, new int[]{562, 207}, new int[]{746, 357}, new int[]{62, 223}}, new int[][]{new int[]{391, 153}, new int[]{615, 123}, new int[]{576, 242}, new int[]{98, 248}, new int[]{705, 306}}, new int[][]{new int[]{506, 136}, new int[]{213, 160}, new int[]{81, 203}, new int[]{642, 279}, new int[]{681, 240}}, new int[][]{new int[]{256, 92}, new int[]{549, 92}, new int[]{85, 185}, new int[]{712, 186}, new int[]{223, 332}, new int[]{578, 332}, new int[]{401, 234}}};
    /**
     * spawnPoints, goalPoints, yLevels and offsets each hold three entries.
     */
    public static int[][] spawnPoints = {new int[]{281, 145}, new int[]{79, 166}, new int[]{60, 240}};
    public static int[][] goalPoints = {new int[]{180, 620}, new int[]{97, 702}, new int[]{-33, 836}};
    public static int[] yLevels = {212, 317, 377};
    public static int[] offsets = {36, 70, 100};
    /**
     * Five entries of four ints each.
     */
    public static int[][] iconRects = {new int[]{765, 84, 80, 80}, new int[]{199, 439, 60, 60}, new int[]{116, 398, 60, 60}, new int[]{38, 349, 60, 60}, new int[]{43, 438, 64, 64}};
}
