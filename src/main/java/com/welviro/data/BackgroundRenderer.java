/*
 * Draws backdrops onto an Android Canvas through GameState.painter, using bitmaps fetched by id,
 * and animates two effects that advance once per draw call. setScene must run before drawScene,
 * because it picks the scene, sets the clip rectangle and sets the start position of a bitmap that
 * scrolls upward inside that rectangle. initSprites must run before drawAndUpdateSprites, which
 * shrinks a row of sprites one after another and then raises the flag that isFinished reports.
 */
package com.welviro.data;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.ixvoRix.engine.GameState;
import com.ixvoRix.engine.Screen;
import com.welviro.game2.Palette;

import static com.ixvoRix.assets.BitmapCache.getBitmap;

public final class BackgroundRenderer {
    public static BackgroundRenderer instance = new BackgroundRenderer();
    private int sceneIndex;
    private int frame;
    /**
     * Left, top, right and bottom edges of the area drawScene clips to; width and height are taken
     * as right minus left and bottom minus top.
     */
    private int[] clipBounds = new int[4];
    // Per sprite: x, y, width scale (0..10), state (0 waiting, 1 shrinking, 2 gone)
    private int[][] sprites = new int[20][4];
    private int scrollY;
    private int[][] effects = new int[50][5];
    private int scrollSpeed;
    private boolean finished;
    private int sceneWidth = Screen.width;
    private int sceneHeight = Screen.height;

    public static void fillWhiteOverlay(Canvas canvas, Paint paint, int width, int height) {
        paint.setColor(Color.rgb(255, 255, 255));
        paint.setStyle(Paint.Style.FILL);
        // Alpha is set after setColor because an rgb colour carries full alpha and would override
        // it; it is put back to 255 so later draws with this Paint are not faded.
        paint.setAlpha(50);
        canvas.drawRect(0.0f, 0.0f, width, height, paint);
        paint.setAlpha(255);
    }

    public final void resetFrame() {
        this.frame = 0;
    }

    public final void setScene(int sceneType) {
        this.sceneIndex = sceneType;
        this.clipBounds[0] = 151;
        this.clipBounds[1] = 109;
        this.clipBounds[2] = 650;
        this.clipBounds[3] = 424;
        this.scrollY = this.clipBounds[3] + getBitmap(12).getHeight() / 2;
        this.scrollSpeed = 1;
    }

    public final void drawBackground(Canvas canvas, Paint paint) {
        GameState.painter.drawBitmap(canvas, paint, getBitmap(1), sceneWidth / 2, sceneHeight / 2, 0);
        GameState.painter.drawBitmap(canvas, paint, getBitmap(9), sceneWidth / 2, 219, 0);
        GameState.painter.drawBitmap(canvas, paint, getBitmap(7), 112, 418, 0);
        GameState.painter.drawBitmap(canvas, paint, getBitmap(8), 688, 418, 0);
    }

    public final void initSprites() {
        for (int i = 0; i < sprites.length; i++) {
            // Splits the width into equal slots and centres each sprite in its slot; with a width
            // of 800, each slot is 40 wide and x runs 20, 60, and so on up to 780.
            sprites[i][0] = sceneWidth / sprites.length / 2 + (sceneWidth / sprites.length * i);
            sprites[i][1] = sceneHeight / 2;
            sprites[i][2] = 10;
            if (i == 0) {
                sprites[i][3] = 1;
            } else {
                sprites[i][3] = 0;
            }
        }
        finished = false;
    }

    public final void drawScene(Canvas canvas, Paint paint) {
        GameState.painter.drawBitmap(canvas, paint, getBitmap(1), sceneWidth / 2, sceneHeight / 2, 0);
        GameState.painter.drawBitmap(canvas, paint, getBitmap(8), sceneWidth / 2, sceneHeight / 2, 0);
        switch (sceneIndex) {
            case 0:
                canvas.save();
                canvas.clipRect(clipBounds[0], clipBounds[1], clipBounds[2], clipBounds[3]);
                GameState.painter.drawBitmap(canvas, paint, getBitmap(12), sceneWidth / 2, scrollY, 0);
                canvas.restore();
                break;
            case 1:
                GameState.strokeText.drawScrollTextColored(canvas, paint, "", clipBounds[0], clipBounds[1], clipBounds[2] - clipBounds[0], clipBounds[3] - clipBounds[1], Palette.limeColor, Palette.violetColor);
                break;
        }
        GameState.painter.drawBitmap(canvas, paint, getBitmap(AnimationFrames.sceneFrames[sceneIndex]), 402, 69, 0);
        GameState.painter.drawBitmap(canvas, paint, getBitmap(11), 568, 398, 0);
        // Scene 1 keeps its position. Other scenes move up and wrap: once the position is half a
        // bitmap height above the top edge, it goes back to the value setScene set. For a bitmap
        // 200 tall, it falls from 524 to 9 and then returns to 524.
        if (sceneIndex != 1) {
            scrollY -= scrollSpeed;
            if (scrollY <= clipBounds[1] - (getBitmap(12).getHeight() / 2)) {
                scrollY = clipBounds[3] + (getBitmap(12).getHeight() / 2);
            }
        }
    }

    public final void drawAndUpdateSprites(Canvas canvas, Paint paint) {
        for (int i = 0; i < sprites.length; i++) {
            if (sprites[i][3] != 2) {
                // Width is scaled by the scale entry in tenths while height stays full, and the
                // rectangle is offset by half of each size so it stays centred on the sprite's x
                // and y.
                int tileWidth = (((getBitmap(104).getWidth() * sprites[i][2]) / 10));
                int tileHeight = getBitmap(104).getHeight();
                GameState.painter.drawScaled(canvas, paint, getBitmap(104), sprites[i][0] - (tileWidth / 2), sprites[i][1] - (tileHeight / 2), tileWidth, tileHeight);
            }
        }
        for (int i = 0; i < sprites.length; i++) {
            if (sprites[i][3] == 1) {
                // Each step takes off 2 tenths, so a sprite goes 10, 8, 6, 4, 2, 0 over five
                // calls. Reaching 6 starts the next sprite, which this same loop then shrinks to 8
                // in that call. One new sprite therefore starts per call, and the last one, sprite
                // 19, reaches 0 on call 24.
                sprites[i][2] = sprites[i][2] - 2;
                if (sprites[i][2] <= 7) {
                    if (i < sprites.length - 1 && sprites[i + 1][3] == 0) {
                        sprites[i + 1][3] = 1;
                    }
                }
                if (sprites[i][2] <= 0) {
                    sprites[i][2] = 0;
                    sprites[i][3] = 2;
                    if (i == sprites.length - 1) {
                        finished = true;
                    }
                }
            }
        }
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final void drawShade(Canvas canvas, Paint paint) {
        paint.setColor(Color.rgb(0, 0, 0));
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(100);
        canvas.drawRect(0.0f, 0.0f, sceneWidth, sceneHeight, paint);
        paint.setAlpha(255);
    }
}
