/*
 * A target that slides horizontally along one of three lanes and can be tapped once. The
 * constructor picks a random lane and direction, scales speed and size by that lane's offsets
 * percentage, and starts at that direction's goal point. Each draw moves it until it passes the
 * other goal point, which marks it finished. The first hit switches touchState, which becomes the
 * drawn frame.
 */
package com.welviro.slider;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.ixvoRix.assets.BitmapCache;
import com.ixvoRix.assets.Effects;
import com.ixvoRix.engine.GameState;
import com.welviro.data.Layout;

/* 滑动操作 */
public final class SlidingItem {
    private int[] bounds = new int[4];
    /**
     * [0] speed in pixels per draw, [1] lane 0 to 2, [2] direction: 0 moves x up and 1 moves x
     * down.
     */
    private int[] motion = new int[4];
    private float scale;
    private int[] position = new int[2];
    private int touchState;
    private boolean finished;

    public SlidingItem(int speed) {
        this.motion[1] = GameState.randomBelow(3);
        this.motion[2] = GameState.randomBelow(2);
        this.scale = Layout.offsets[this.motion[1]] / 100.0F;
        // Example: an offset of 80 with speed 10 gives scale 0.8 and a step of 8. Speed 1 would
        // give 0, which is raised to 1 so the item always moves.
        this.motion[0] = (int) (speed * this.scale);
        if(this.motion[0] <= 0)
            this.motion[0] = 1;

        this.touchState = 0;
        this.finished = false;
        this.position[0] = Layout.goalPoints[this.motion[1]][this.motion[2]];
        this.position[1] = Layout.yLevels[this.motion[1]];
        // The box is a 50 by 50 square scaled with the item and centred 131 scaled pixels above
        // it, for example 40 by 40 and 104 above at scale 0.8. The +2 on x lasts only until the
        // first draw resets it.
        this.bounds[0] = this.position[0] + 2;
        this.bounds[1] = (int) (this.position[1] - 131.0F * this.scale);
        this.bounds[2] = (int) (this.scale * 50.0F);
        this.bounds[3] = (int) (this.scale * 50.0F);
    }

    public final int getSlot() {
        return this.motion[1];
    }

    public final void draw(Canvas canvas, Paint paint) {
        switch(this.motion[2]) {
            case 0:
                this.position[0] += this.motion[0];
                if(this.position[0] >= Layout.goalPoints[this.motion[1]][1])
                    this.finished = true;
                break;
            case 1:
                this.position[0] -= this.motion[0];
                if(this.position[0] <= Layout.goalPoints[this.motion[1]][0])
                    this.finished = true;
        }

        // Only x follows the item, because lanes are horizontal.
        this.bounds[0] = this.position[0];
        canvas.save();
        Matrix matrix = new Matrix();
        matrix.setScale(this.scale, this.scale, this.position[0], this.position[1]);
        // setMatrix replaces the canvas matrix rather than adding to it. The save and restore
        // around it put the previous matrix back.
        canvas.setMatrix(matrix);
        GameState.painter.drawFrame(canvas, paint,
                BitmapCache.getBitmap(131), this.position[0], this.position[1],
                this.touchState, 2, 2);
        canvas.restore();
    }

    /**
     * After the first hit it always returns false. A hit sets touchState to 1, and that assignment
     * makes the expression true, but it does not finish the item.
     */
    public final boolean onTouch(int touchX, int touchY) {
        return this.touchState != 0 ?
                false :
                Effects.hitTest(this.bounds[0] - this.bounds[2] / 2,
                this.bounds[1] - this.bounds[3] / 2, this.bounds[2], this.bounds[3],
                touchX, touchY, 1, 1) && (this.touchState = 1) != 0;
    }

    public final boolean isFinished() {
        return this.finished;
    }
} // SlidingItem
