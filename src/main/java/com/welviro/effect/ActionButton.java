/*
 * A tappable bonus sprite. It picks a random bonus type, animates two frames with a looping
 * vertical offset on each draw, and grants that type's reward when a touch lands in its hit box. A
 * hit ends it, so isFinished turns true only through onTouch. Rewards go to the mode of the
 * third-stage scene, so that scene must exist by the time a touch arrives.
 */
package com.welviro.effect;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.ixvoRix.assets.BitmapCache;
import com.ixvoRix.assets.Effects;
import com.ixvoRix.engine.GameState;
import com.welviro.data.AnimationFrames;
import com.welviro.dial.SpinningDial;
import com.welviro.game.ModeFirst;
import com.welviro.game2.RecordStore;
import com.welviro.game2.SoundIds;
import com.welviro.game2.SoundManager;
import com.welviro.game2.Tables;
import com.welviro.main.ERActivity;

/* 动作按钮：用户点击时有效 */
public final class ActionButton {
    private int type;                // 按钮类型
    private boolean finished;
    /**
     * Hit box: the x and y of its centre, then the width and height of one frame.
     */
    private int[] bounds = new int[4];
    private int frameTimer = 0;
    private int animPhase = 0;

    public ActionButton(int[] position) {
        // Type indexes bonusFrames and also selects the reward in onTouch. onTouch handles only
        // types 0 to 4, and any other type only plays the click.
        this.type = GameState.randomBelow(AnimationFrames.bonusFrames.length);
        this.bounds[0] = position[0];
        this.bounds[1] = position[1];
        this.bounds[2] = BitmapCache.getBitmap(AnimationFrames.bonusFrames[type]).getWidth();
        // Only half the bitmap height is used because drawFrame is called with 2 as its last
        // argument, which treats the bitmap as two stacked frames.
        this.bounds[3] = BitmapCache.getBitmap(AnimationFrames.bonusFrames[type]).getHeight() / 2;
        finished = false;
    }

    private static ModeFirst getGameManager() {
        return ERActivity.instance.stage3Controller.getMode();
    }

    public final void draw(Canvas canvas, Paint paint) {
        // The frame timer cycles 0 to 5, so frameTimer / 3 switches between frame 0 and frame 1 every three
        // draws.
        frameTimer++;
        if(frameTimer >= 6)
            frameTimer = 0;
        // animPhase steps through Tables.steps and its value is added to y, so the drawn height
        // follows that table in a loop. Both counters advance before drawing, so the first draw
        // uses steps[1] and frame 0.
        ++this.animPhase;
        if(this.animPhase >= Tables.steps.length)
            this.animPhase = 0;
        GameState.painter.drawFrame(canvas, paint,
                BitmapCache.getBitmap(AnimationFrames.bonusFrames[this.type]),
                this.bounds[0],
                this.bounds[1] + Tables.steps[this.animPhase],
                frameTimer / 3, 2);
    }

    public final boolean isFinished() {
        return finished;
    }

    public final boolean onTouch(int touchX, int touchY) {
        // The hit box is centred on bounds[0], bounds[1], and the touch is tested as a 1 by 1
        // rectangle. A miss changes nothing and returns false.
        if(Effects.hitTest(this.bounds[0] - this.bounds[2] / 2,
                this.bounds[1] - this.bounds[3] / 2, this.bounds[2], this.bounds[3],
                touchX, touchY, 1, 1)) {
            switch(this.type) {
                case 0:
                    getGameManager().addCoins(10);
                    break;
                case 1:
                case 2:
                    getGameManager();
                    // Type 1 adds 100 energy and type 2 adds 200.
                    ModeFirst.addEnergy(this.type * 100);
                    break;
                case 3:
                case 4:
                    SpinningDial dial = getGameManager().dial;
                    // Type 3 sets clipAmmo from bonusTable[4] for the dial's own type and slot.
                    // Type 4 changes layer 2 from bonusTable[7] only when slot 2 is not negative.
                    switch(this.type - 3) {
                        case 0:
                            dial.clipAmmo = Tables.bonusTable[4][dial.type][RecordStore.instance.getSlots()[dial.type]];
                            break;
                        case 1:
                            if(RecordStore.instance.getSlots()[2] >= 0)
                                RecordStore.instance.setLayerValue(2, RecordStore.instance.getSlots()[2],
                                    Tables.bonusTable[7][2][RecordStore.instance.getSlots()[2]]);
                    }
            }

            // Every hit plays the item sound and marks the button finished, whatever its type.
            SoundManager.instance.playSound(SoundIds.ITEM);
            finished = true;
            return true;
        }
        return false;
    }
}  // ActionButton
