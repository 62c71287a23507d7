package com.welviro.effect;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.ixvoRix.assets.BitmapCache;
import com.ixvoRix.engine.GameState;
import com.welviro.data.Geometry;

/* 旋转淡出效果 */
public final class RotatingFade {
    /**
     * Position is replaced by a fresh array from pointAt() on every frame, so an array passed to
     * the constructor is not moved in place after the first draw.
     */
    int[] position = new int[2];     // 位置
    int alpha;                       // 透明度
    int angle;                       // 旋转角度
    int speed;                       // 速度
    int acceleration;                // 加速度
    boolean finished;                // 效果结束

    public RotatingFade(int[] position, int angle) {
        this.position = position;
        this.alpha = 255;
        this.angle = angle;
        this.speed = 40;
        this.acceleration = 0;
        finished = false;
    }


    public final void draw(Canvas canvas, Paint paint) {

        // 淡出
        alpha -= 10;
        // Alpha drops by 10 per frame from 255, so it reaches 0 on the 26th draw (255 - 26*10 <
        // 0). That frame is still drawn at alpha 0.
        if(alpha <= 0) {
            alpha = 0;
            finished = true;
        }
        
        // 运动
        speed -= acceleration;
        // Speed falls by 0, 5, 10, 15... per frame: 40, 40, 35, 25, 10, then clamps at 5. The
        // effect never stops moving entirely.
        acceleration += 5;
        if(speed <= 5)
            speed = 5;
        position = Geometry.pointAt(position[0], position[1], angle, speed);

        // 画效果
        paint.setAlpha(alpha);
        GameState.painter.drawRotated(canvas, paint, BitmapCache.getBitmap(114),
                BitmapCache.getBitmap(114).getWidth() / 2,
                BitmapCache.getBitmap(114).getHeight() / 2,
                angle, position[0], position[1]);
        // The paint is shared with other drawers, so its alpha is put back to opaque.
        paint.setAlpha(255);
    }

    public final boolean isFinished() {
        return finished;
    }

}  // RotatingFade
