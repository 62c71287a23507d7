/*
 * Keeps one shared instance that holds progress values and an 800 by 480 RGB_565 bitmap, with a
 * Canvas that draws into it. Getters and setters read and write the fields directly, with no range
 * checks. The snapshot stays null until refreshSnapshot builds it from the buffer's current
 * contents.
 */
package com.welviro.data;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public final class GameState {
    public static GameState instance = new GameState();
    Bitmap snapshot;
    private int stage;
    private int mode;
    private int item;
    private int shopStage;
    private int level;
    /**
     * Three entries; setSlot and getSlot throw ArrayIndexOutOfBoundsException for any index
     * outside 0 to 2.
     */
    private int[] slots = new int[3];
    Bitmap buffer = Bitmap.createBitmap(800, 480, Bitmap.Config.RGB_565);
    Canvas canvas = new Canvas(this.buffer);

    public final int getStage() {
        return this.stage;
    }

    public final void setStage(int stage) {
        this.stage = stage;
    }

    public final void setSlot(int index, int value) {
        this.slots[index] = value;
    }

    public final int getMode() {
        return this.mode;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final int getItem() {
        return this.item;
    }

    public final void setItem(int item) {
        this.item = item;
    }

    public final int getShopStage() {
        return this.shopStage;
    }

    public final void setShopStage(int shopStage) {
        this.shopStage = shopStage;
    }

    public final int getLevel() {
        return this.level;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final int getSlot(int index) {
        return this.slots[index];
    }

    public final void resetSlots() {
        // Replaces the array with a new zeroed one rather than clearing it in place.
        this.slots = new int[3];
    }

    public final Bitmap getBuffer() {
        return this.buffer;
    }

    public final Canvas getCanvas() {
        return this.canvas;
    }

    public final Bitmap getSnapshot() {
        return this.snapshot;
    }

    /**
     * Draw into the canvas first, since the snapshot reflects the buffer only as of this call.
     */
    public final void refreshSnapshot() {
        this.snapshot = null;
        this.snapshot = Bitmap.createBitmap(this.buffer);
    }
}
