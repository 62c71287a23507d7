/*
 * Shows a red message, or bitmap 105 for index 0, that rises by a shrinking step and fades a
 * little on every draw until it is transparent and finished.
 */
package com.welviro.effect;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.ixvoRix.assets.BitmapCache;
import com.ixvoRix.engine.GameState;
import com.welviro.game2.GameText;

/* 浮动文字：向上浮动并淡出 */
public final class FloatingText {
    private int textIndex;                   // 浮动文字索引
    private int[] position = new int[2];     // 位置
    private int riseOffset;                  // 对位置的影响
    private int alpha;                       // 透明度
    private int[] color = new int[]{255, 0, 0};  // 颜色
    private boolean finished;

    public FloatingText(int[] position, int textIndex) {
        // The caller's array is kept rather than copied, and draw moves its y value.
        this.position = position;
        this.textIndex = textIndex;
        this.riseOffset = 16;
        this.alpha = 255;
    }

    public final void draw(Canvas canvas, Paint paint) {

        // 画效果
        paint.setColor(Color.rgb(color[0], color[1], color[2]));
        paint.setAlpha(alpha);
        paint.setTextSize(35);
        if(textIndex == 0) {
            GameState.painter.drawBitmap(canvas, paint,
                    BitmapCache.getBitmap(105), position[0], position[1], 0);
        } else {
            canvas.drawText(GameText.messages[textIndex],
                    (position[0] - GameState.textPainter.stringWidth(paint, GameText.messages[textIndex]) / 2),
                    position[1], paint);
        }
        // Size 25 and full alpha are put back on the passed Paint for whatever it draws next.
        paint.setTextSize(25);
        paint.setAlpha(255);

        // 运动
        position[1] -= riseOffset;
        riseOffset -= 4;
        if(riseOffset <= 2)
            riseOffset = 2;

        // 淡出
        alpha -= 8;
        if(alpha <= 0) {
            alpha = 0;
            finished = true;
        }
    }

    public final boolean isFinished() {
        return finished;
    }
}
