/*
 * Holds integer frame tables as public static arrays: single sequences, rows of sequences, and a
 * three-level table for walking. Nothing here is final, so any code can replace an array or change
 * an entry, and every reader sees the change at once. Only sceneFrames has a reader in view,
 * BackgroundRenderer.drawScene, which passes its entries to getBitmap.
 */
package com.welviro.data;

public final class AnimationFrames {
    public static int[] flagFrames = {91, 92, 93};
    /**
     * Indexed by BackgroundRenderer's sceneIndex, so its two entries make 0 and 1 the only scene
     * values drawScene can use without an ArrayIndexOutOfBoundsException.
     */
    public static int[] sceneFrames = {9, 10};
    /**
     * Each of the two rows lists the same four ids twice, giving eight entries per row.
     */
    public static int[][] towerFrames = {new int[]{18, 19, 20, 21, 18, 19, 20, 21}, new int[]{22, 23, 24, 25, 22, 23, 24, 25}};
    public static int[] arrowFrames = {26, 27};
    /**
     * Rows differ in length (4, 10, 2 and 4 entries), so a reader must bound each row by its own
     * length, not by a shared count.
     */
    public static int[][] enemyFrames = {new int[]{37, 38, 39, 40}, new int[]{41, 42, 43, 44, 45, 46, 47, 48, 49, 50}, new int[]{51, 52}, new int[]{53, 54, 55, 56}};
    public static int[] coinFrames = {57, 58, 59};
    /**
     * Eight rows of ten entries, where rows 4 to 7 repeat rows 0 to 3 in order; a change to one
     * half needs the same change in the other to keep them matching.
     */
    public static int[][] pathFrames = {new int[]{216, 216, 250, 250, 250, 216, 216, 216, 250, 250}, new int[]{234, 258, 234, 258, 234, 234, 234, 258, 258, 258}, new int[]{209, 209, 209, 209, 209, 209, 209, 209, 209, 209}, new int[]{224, 224, 224, 224, 224, 224, 224, 224, 224, 224}, new int[]{216, 216, 250, 250, 250, 216, 216, 216, 250, 250}, new int[]{234, 258, 234, 258, 234, 234, 234, 258, 258, 258}, new int[]{209, 209, 209, 209, 209, 209, 209, 209, 209, 209}, new int[]{224, 224, 224, 224, 224, 224, 224, 224, 224, 224}};
    /**
     * Eight groups of ten sequences, laid out like pathFrames: each sequence starts one past the
     * pathFrames entry at the same group and position. For example, pathFrames[0][2] is 250 and
     * walkFrames[0][2] runs from 251 to 257. Groups 4 to 7 repeat groups 0 to 3, and editing
     * either table alone breaks this pairing.
     */
    public static int[][][] walkFrames = {new int[][]{new int[]{217, 218, 219, 220, 221, 222, 223}, new int[]{217, 218, 219, 220, 221, 222, 223}, new int[]{251, 252, 253, 254, 255, 256, 257}, new int[]{251, 252, 253, 254, 255, 256, 257}, new int[]{251, 252, 253, 254, 255, 256, 257}, new int[]{217, 218, 219, 220, 221, 222, 223}, new int[]{217, 218, 219, 220, 221, 222, 223}, new int[]{217, 218, 219, 220, 221, 222, 223}, new int[]{251, 252, 253, 254, 255, 256, 257}, new int[]{251, 252, 253, 254, 255, 256, 257}}, new int[][]{new int[]{235, 236, 237, 238, 239}, new int[]{259, 260, 261, 262, 263}, new int[]{235, 236, 237, 238, 239}, new int[]{259, 260, 261, 262, 263}, new int[]{235, 236, 237, 238, 239}, new int[]{235, 236, 237, 238, 239}, new int[]{235, 236, 237, 238, 239}, new int[]{259, 260, 261, 262, 263}, new int[]{259, 260, 261, 262, 263}, new int[]{259, 260, 261, 262, 263}}, new int[][]{new int[]{210, 211, 212, 213, 214}, new int[]{210, 211, 212, 213, 214}, new int[]{210, 211, 212, 213, 214}, new int[]{210, 211, 212, 213, 214}, new int[]{210, 211, 212, 213, 214}, new int[]{210, 211, 212, 213, 214}, new int[]{210, 211, 212, 213, 214}, new int[]{210, 211, 212, 213, 214}, new int[]{210, 211, 212, 213, 214}, new int[]{210, 211, 212, 213, 214}}, new int[][]{new int[]{225, 226, 227, 228, 229, 230, 231}, new int[]{225, 226, 227, 228, 229, 230, 231}, new int[]{225, 226, 227, 228, 229, 230, 231}, new int[]{225, 226, 227, 228, 229, 230, 231}, new int[]{225, 226, 227, 228, 229, 230, 231}, new int[]{225, 226, 227, 228, 229, 230, 231}, new int[]{225, 226, 227, 228, 229, 230, 231}, new int[]{225, 226, 227, 228, 229, 230, 231}, new int[]{225, 226, 227, 228, 229, 230, 231}, new int[]{225, 226, 227, 228, 229, 230, 231}}, new int[][]{new int[]{217, 218, 219, 220, 221, 222, 223}, new int[]{217, 218, 219, 220, 221, 222, 223}, new int[]{251, 252, 253, 254, 255, 256, 257}, new int[]{251, 252, 253, 254, 255, 256, 257}, new int[]{251, 252, 253, 254, 255, 256, 257}, new int[]{217, 218, 219, 220, 221, 222, 223}, new int[]{217, 218, 219, 220, 221, 222, 223}, new int[]{217, 218, 219, 220, 221, 222, 223}, new int[]{251, 252, 253, 254, 255, 256, 257}, new int[]{251, 252, 253, 254, 255, 256, 257}}, new int[][]{new int[]{235, 236, 237, 238, 239}, new int[]{259, 260, 261, 262, 263}, new int[]{235, 236, 237, 238, 239}, new int[]{259, 260, 261, 262, 263}, new int[]{235, 236, 237, 238, 239}, new int[]{235, 236, 237, 238, 239}, new int[]{235, 236, 237, 238, 239}, new int[]{259, 260, 261, 262, 263}, new int[]{259, 260, 261, 262, 263}, new int[]{259, 260, 261, 262, 263}}, new int[][]{new int[]{210, 211, 212, 213, 214}, new int[]{210, 211, 212, 213, 214}, new int[]{210, 211, 212, 213, 214}, new int[]{210, 211, 212, 213, 214}, new int[]{210, 211, 212, 213, 214}, new int[]{210, 211, 212, 213, 214}, new int[]{210, 211, 212, 213, 214}, new int[]{210, 211, 212, 213, 214}, new int[]{210, 211, 212, 213, 214}, new int[]{210, 211, 212, 213, 214}}, new int[][]{new int[]{225, 226, 227, 228, 229, 230, 231}, new int[]{225, 226, 227, 228, 229, 230, 231}, new int[]{225, 226, 227, 228, 229, 230, 231}, new int[]{225, 226, 227, 228, 229, 230, 231}, new int[]{225, 226, 227, 228, 229, 230, 231}, new int[]{225, 226, 227, 228, 229, 230, 231}, new int[]{225, 226, 227, 228, 229, 230, 231}, new int[]{225, 226, 227, 228, 229, 230, 231}, new int[]{225, 226, 227, 228, 229, 230, 231}, new int[]{225, 226, 227, 228, 229, 230, 231}}};
    /**
     * The two rows differ in length, with four and ten entries.
     */
    public static int[][] buttonFrames = {new int[]{157, 158, 159, 160}, new int[]{161, 162, 163, 164, 165, 166, 167, 168, 169, 170}};
    public static int[] bonusFrames = {204, 205, 206, 207, 208};
    public static int[] doorFrames = {128, 129, 130};
}
