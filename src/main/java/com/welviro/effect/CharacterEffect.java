/*
 * Plays one pass of a sprite animation at the dial's position. Each draw advances one frame
 * through the spriteTable row chosen by the effect type and that type's current slot. It then
 * draws bitmap 90 rotated by the frame's third value and offset by its first two.
 */
package com.welviro.effect;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.ixvoRix.assets.BitmapCache;
import com.ixvoRix.engine.GameState;
import com.welviro.game.ModeFirst;
import com.welviro.game2.RecordStore;
import com.welviro.game2.Tables;
import com.welviro.main.ERActivity;

/*更新转台特色图像 */
public final class CharacterEffect {
    private int type;
    private boolean finished;
    private int frame;

    public CharacterEffect(int type) {
        this.type = type;
        // Starts at -1 so that the first draw shows frame 0.
        this.frame = -1;
    }

    private static ModeFirst getGameManager() {
        return ERActivity.instance.stage3Controller.getMode();
    }

    public final void draw(Canvas canvas, Paint paint) {
        ++this.frame;
        // Example with 4 frames: draws one to four show frames 0 to 3. The fifth draw clamps back
        // to 3 and sets finished, and later draws keep showing frame 3.
        if(this.frame >= Tables.spriteTable[this.type][RecordStore.instance.getSlots()[this.type]].length) {
            this.frame = Tables.spriteTable[this.type][RecordStore.instance.getSlots()[this.type]].length - 1;
            finished = true;
        }

        GameState.painter.drawRotated(canvas, paint,
                BitmapCache.getBitmap(90),
                BitmapCache.getBitmap(90).getWidth() / 2,
                BitmapCache.getBitmap(90).getHeight() / 2,
                Tables.spriteTable[this.type][RecordStore.instance.getSlots()[this.type]][this.frame][2],
                getGameManager().dial.getPos(0) +
                Tables.spriteTable[this.type][RecordStore.instance.getSlots()[this.type]][this.frame][0],
                getGameManager().dial.getPos(1) +
                Tables.spriteTable[this.type][RecordStore.instance.getSlots()[this.type]][this.frame][1]);
    }

    public final boolean isFinished() {
        return finished;
    }
}
