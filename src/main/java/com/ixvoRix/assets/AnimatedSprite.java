/*
 * Draws one animation frame of a sprite from the tables held in SpriteData.INSTANCE and advances
 * the frame clock in the same call, so drawFrame is both the render step and the update step. The
 * layout row comes from baseFrame, currentState and framesPerState. After loopsLeft loops the
 * sprite switches to targetState. The fields finished and frameChanged report what the last call
 * did.
 */
package com.ixvoRix.assets;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.ixvoRix.engine.Bounds;
import com.ixvoRix.engine.GameState;

public abstract class AnimatedSprite extends Bounds {
    public int frameIntervalMillis;
    public int baseFrame;
    public int framesPerState;
    public int currentState;
    public int targetState;
    public int loopsLeft;
    public int frameIndex;
    public int animationIndex;
    public int startFrame;
    public boolean playing;
    public boolean finished;
    public boolean frameChanged;
    public int stateIndex;
    private int frameRow;
    private long lastFrameMillis;
    private int[][][] frameTable;
    private int lastStateIndex;
    private int lastFrameIndex;

    public AnimatedSprite() {
        frameIntervalMillis = 50;
        framesPerState = 4;
        startFrame = 0;
    }

    public final void drawFrame(Canvas canvas, Paint paint)
    {
        width = left;
        height = top;
        frameTable = SpriteData.INSTANCE.spriteLayouts[animationIndex];
        // Row example: baseFrame 0, framesPerState 4 and currentState 2 give row 8.
        stateIndex = baseFrame + currentState * framesPerState;
        frameRow = stateIndex;
        if (playing)
        {
            // each frame entry is a triple: frame pair index, x offset, y offset
            for (int part = 0; part < frameTable[frameRow][frameIndex].length; part += 3) {
                GameState.painter.drawBitmap(canvas, paint, SpriteData.INSTANCE.frames[SpriteData.INSTANCE.framePairs[(frameTable[frameRow][frameIndex]
                    [part])][0]], width + frameTable[frameRow][frameIndex][part + 1], height + frameTable[frameRow][frameIndex][part + 2],
                    SpriteData.INSTANCE.framePairs[frameTable[frameRow][frameIndex][part]][1]);
            }
        }
        if (playing)
        {
            finished = false;
            // The frame drawn above is the one before this advance. With the default 50 ms
            // interval, the index moves at most once per call.
            if (GameState.currentTime() - lastFrameMillis >= (long) frameIntervalMillis)
            {
                lastFrameMillis = GameState.currentTime();
                frameIndex++;
                // finished lasts for one call only. It is cleared above on every playing call and
                // set only on the tick that lands on the last frame while one loop is left.
                if (frameIndex == frameTable[frameRow].length - 1 && loopsLeft == 1)
                    finished = true;
                if (frameIndex >= frameTable[frameRow].length) {
                    frameIndex = 0;
                    if (targetState != currentState) {
                        loopsLeft--;
                        if (loopsLeft <= 0)
                            currentState = targetState;
                    }
                }
            }
            if (lastStateIndex == stateIndex & lastFrameIndex == frameIndex) {
                frameChanged = false;
            } else {
                lastStateIndex = stateIndex;
                lastFrameIndex = frameIndex;
                frameChanged = true;
            }
        }
    }
}
