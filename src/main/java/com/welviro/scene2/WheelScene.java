/*
 * A selection screen that shows three of eight slot indices (0 to 7, wrapping) as previous,
 * current and next, with a mode from 0 to 2 that decides which are unlocked. init builds the
 * bitmap id lists, loads them and calls setupLayout, which fills the slots table from RecordStore.
 * update runs a shrink-and-grow bar animation on a random side and steps a blink counter, and draw
 * renders from that state. handleTouch changes the mode or the centre index through
 * GameState.instance, or opens another menu. The slots table, sumTotal and GameState.instance's
 * mode and level are the shared state that all of these read.
 */
package com.welviro.scene2;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.ixvoRix.assets.Effects;
import com.ixvoRix.assets.BitmapCache;
import com.welviro.data.RewardTable;
import com.welviro.data.AnimationFrames;
import com.welviro.data.GameState;
import com.welviro.game2.GameText;
import com.welviro.game2.RecordStore;
import com.welviro.game2.Tables;
import com.welviro.game2.TouchPanels;
import com.welviro.scene.MenuScene;

import java.util.ArrayList;

public final class WheelScene extends Scene
{
    /**
     * Bitmap ids passed as the primary list to loadBitmapPack in init and released in release;
     * draw uses each of them directly.
     */
    private int[] iconIds = new int[]{14, 15, 16, 17, 28, 34, 66,
                                      94};
    private int[] extraIconIds = new int[]{13};
    // Per slot: x, y, width, height, index, unlocked (1) or locked (0)
    private int[][] slots = new int[3][6];

    /**
     * Sum of every entry in RecordStore's stats grid, computed in setupLayout; isUnlocked compares
     * it against reward thresholds in modes 1 and 2, and draw shows it at the left.
     */
    private int sumTotal;
    /**
     * Counts updates since the last animation cycle ended; once it reaches nextDelay, each update
     * moves barScale.
     */
    private int frameTick;
    private int nextDelay;
    /**
     * 0 while the bar shrinks, 1 while it grows back.
     */
    private int phase;
    /**
     * Width of the animated bar in tenths, from 0 to 10 in steps of 2; also indexes bounceOffsets.
     */
    private int barScale;
    /**
     * 0 animates bitmap 15 on the left, 1 animates bitmap 16 on the right; chosen at random for
     * each cycle.
     */
    private int side;
    private int[] bounceOffsets;
    /**
     * Wraps through Tables.steps to give the centre level number its vertical bob.
     */
    private int blinkIndex;

    /**
     * Rebuilt in init and kept so release frees exactly what was loaded.
     */
    private ArrayList primaryIds;
    private ArrayList secondaryIds;

    /**
     * Returns 1 when the slot at this index is playable in the current mode, else 0; the result is
     * stored in slot column 5 and also used as the first index into AnimationFrames.towerFrames.
     */
    private int isUnlocked(int index)
    {
        switch (GameState.instance.getMode())
        {
            // Mode 0 needs only the stored layer to reach the index; with layer 3, indices 0 to 3
            // are unlocked.
            case 0:
                if (RecordStore.instance.getLayer() >= index)
                    return 1;
                break;
            case 1:
                if (RecordStore.instance.getLayer() >= index
                        && sumTotal >= RewardTable.rewards[index])
                    return 1;
                break;
            case 2:
                // Mode 2 ignores the index, so every slot gets the same flag.
                if (sumTotal >= RewardTable.finalReward)
                    return 1;
                break;
        }
        return 0;
    }

    private void shiftSelection(int step)
    {
        // The mode steps by one and is clamped, not wrapped, to 0..2; mode 2 plus 1 gives 3, which
        // is set back to 2.
        GameState.instance.setMode(GameState.instance.getMode() + step);
        switch (step)
        {
            case 1:
                if (GameState.instance.getMode() > 2)
                    GameState.instance.setMode(2);
                break;
            case -1:
                if (GameState.instance.getMode() < 0)
                    GameState.instance.setMode(0);
                break;
        }
        // Unlock flags depend on the mode, so every slot is rechecked after any change.
        for (int i = 0; i < slots.length; i++)
        {
            slots[i][5] = isUnlocked(slots[i][4]);
        }
    }

    private void setupLayout()
    {
        super.reset();

        sumTotal = 0;
        // sumTotal must be ready before isUnlocked runs below, because modes 1 and 2 compare
        // against it.
        for (int i = 0; i < RecordStore.instance.getStats().length; i++)
        {
            for (int j = 0; j < RecordStore.instance.getStats()[i].length; j++)
            {
                sumTotal += RecordStore.instance.getStats()[i][j];
            }
        }

        GameState.instance.setLevel(RecordStore.instance.getLayer());

        slots[1][4] = GameState.instance.getLevel();
        // Neighbours wrap over 0..7: layer 0 gives slots 7, 0, 1 and layer 7 gives 6, 7, 0.
        int index = 0;
        if (slots[1][4] == 0)
            slots[index][4] = 7;
        else
            slots[index][4] = slots[1][4] - 1;
        if (slots[1][4] == 7)
            slots[index + 2][4] = 0;
        else
            slots[index + 2][4] = slots[1][4] + 1;

        for (int i = 0; i < slots.length; i++)
        {
            // Column 0 and 1 hold the slot centre; x is 168, 400 and 632, and y is mid-screen.
            slots[i][0] = 168 + i * 232;
            slots[i][1] = screenHeight / 2;
            if (i != 1)
            {
                slots[i][2] = 286;
                slots[i][3] = 174;
            }
            else
            {
                // The centre box is 344 by 208, larger than the 286 by 174 side boxes; handleTouch
                // tests touches against these sizes.
                slots[i][2] = 286 + 58;
                slots[i][3] = 174 + 34;
            }
            slots[i][5] = isUnlocked(slots[i][4]);
        }

        phase = 0;
        barScale = 10;
        nextDelay = com.ixvoRix.engine.GameState.randomBelow(200);
        // The chained assignment makes frameTick equal to nextDelay, so the first update already
        // meets the delay and the bar starts shrinking at once; a random value of 50 gives both
        // 150.
        frameTick = nextDelay += 100;
        side = com.ixvoRix.engine.GameState.randomBelow(2);
        blinkIndex = 0;
    }

    public WheelScene()
    {
        // Eleven entries so every barScale from 0 to 10 is a valid index; only even indices are
        // reached, giving lifts of 0, -1, -3, -2, 0, 0 pixels.
        bounceOffsets = new int[]{0, 0, -1, -2, -3, -3, -2, -1, 0, 0, 0};

        primaryIds = new ArrayList();
        secondaryIds = new ArrayList();
    }

    @Override
    public final void update()
    {
        frameTick += 1;
        // After the delay, frameTick keeps growing, so each later update moves the bar until the
        // cycle ends.
        if (frameTick >= nextDelay)
        {
            switch (phase)
            {
                case 0:
                    // Shrinking from 10 to 0 takes five updates, and growing back takes five more.
                    barScale -= 2;
                    if (barScale <= 0)
                    {
                        barScale = 0;
                        phase = 1;
                    }
                    break;
                case 1:
                    barScale += 2;
                    if (barScale >= 10)
                    {
                        barScale = 10;
                        phase = 0;
                        // A new cycle waits 100 plus a random amount, counted from 0, and may pick
                        // the other side.
                        nextDelay = com.ixvoRix.engine.GameState.randomBelow(200) + 100;
                        frameTick = 0;
                        side = com.ixvoRix.engine.GameState.randomBelow(2);
                    }
                    break;
            }
        }

        blinkIndex += 1;
        if (blinkIndex >= Tables.steps.length)
            blinkIndex = 0;
    }

    @Override
    public final void draw(Canvas canvas, Paint paint)
    {
        // Background bitmap, centred on the screen.
        com.ixvoRix.engine.GameState.painter.drawBitmap(canvas, paint, BitmapCache.getBitmap(13),
                screenWidth / 2, screenHeight / 2, 0);

        // The current mode is passed to drawFrame so this header follows the selection.
        com.ixvoRix.engine.GameState.painter.drawFrame(canvas, paint, BitmapCache.getBitmap(14),
                412 - 16, 65 - 12, GameState.instance.getMode(), 3);

        switch (side)
        {
            case 0:
                // Only the chosen side's bitmap is scaled by barScale tenths and kept centred on
                // its anchor; width 80 at barScale 4 gives 32, drawn from x 33. The size variable
                // holds the width first, then the height.
                int size = BitmapCache.getBitmap(15).getWidth();
                int scaledWidth = size * barScale / 10;
                size = BitmapCache.getBitmap(15).getHeight();
                com.ixvoRix.engine.GameState.painter.drawScaled(canvas, paint, BitmapCache.getBitmap(15),
                        49 - scaledWidth / 2, 439 - size / 2 + bounceOffsets[barScale],
                        scaledWidth, size);

                com.ixvoRix.engine.GameState.painter.drawBitmap(canvas, paint, BitmapCache.getBitmap(16),
                        620, 439, 0);
                break;
            case 1:
                com.ixvoRix.engine.GameState.painter.drawBitmap(canvas, paint, BitmapCache.getBitmap(15),
                        49, 439, 0);

                size = BitmapCache.getBitmap(16).getWidth();
                scaledWidth = size * barScale / 10;
                size = BitmapCache.getBitmap(16).getHeight();
                com.ixvoRix.engine.GameState.painter.drawScaled(canvas, paint, BitmapCache.getBitmap(16),
                        620 - scaledWidth / 2, 439 - size / 2 + bounceOffsets[barScale],
                        scaledWidth, size);
                break;
        }

        // Stat total on the left, stored score on the right.
        com.ixvoRix.engine.GameState.painter.drawNumber(canvas, paint, BitmapCache.getBitmap(17),
                sumTotal, 56 + 14, 441, -5, 3);

        com.ixvoRix.engine.GameState.painter.drawNumber(canvas, paint, BitmapCache.getBitmap(17),
                RecordStore.instance.getScore(), 606 + 30, 441, -5, 3);

        paint.setTextSize(20);
        paint.setColor(0xffffffff);
        int t = 0;
        // Mode 2 always shows mission text entry 0; modes 0 and 1 index it by the current level.
        if (GameState.instance.getMode() < 2)
            t = GameState.instance.getLevel();
        com.ixvoRix.engine.GameState.strokeText.drawScrollText(canvas, paint, GameText.missions[GameState.instance.getMode()][t]);

        paint.setTextSize(25);
        switch (GameState.instance.getMode())
        {
            case 0:
            case 1:
                // t takes only 0 and 2, the side slots; the unlock flag picks the towerFrames row
                // and the slot index picks the column, and locked slots get overlay 28.
                for (t = 0; t <= 2; t += 2)
                {
                    com.ixvoRix.engine.GameState.painter.drawBitmap(canvas, paint,
                            BitmapCache.getBitmap(AnimationFrames.towerFrames[slots[t][5]][slots[t][4]]),
                            slots[t][0], slots[t][1], 0);
                    if (slots[t][5] == 0)
                    {
                        com.ixvoRix.engine.GameState.painter.drawBitmap(canvas, paint,
                                BitmapCache.getBitmap(28),
                                slots[t][0], slots[t][1], 0);
                    }
                }

                t = 1;
                // The centre slot is drawn at 6/5 size about its centre; a 200-wide bitmap becomes
                // 240 and starts 120 left of the centre.
                int size = BitmapCache.getBitmap(AnimationFrames.towerFrames[slots[t][5]][slots[t][4]]).getWidth();
                int scaledWidth = size * 6 / 5;
                size = BitmapCache.getBitmap(AnimationFrames.towerFrames[slots[t][5]][slots[t][4]]).getHeight();
                int scaledHeight = size * 6 / 5;
                com.ixvoRix.engine.GameState.painter.drawScaled(canvas, paint,
                        BitmapCache.getBitmap(AnimationFrames.towerFrames[slots[t][5]][slots[t][4]]),
                        slots[t][0] - scaledWidth / 2, slots[t][1] - scaledHeight / 2, scaledWidth, scaledHeight);
                if (slots[t][5] == 0)
                {
                    // In mode 1 a locked centre shows its reward threshold, read through getLevel,
                    // which handleTouch keeps equal to the centre index.
                    if (GameState.instance.getMode() == 1)
                    {
                        com.ixvoRix.engine.GameState.painter.drawBitmap(canvas, paint,
                                BitmapCache.getBitmap(34),
                                432 - 50, 366 - 48, 0);
                        com.ixvoRix.engine.GameState.painter.drawNumber(canvas, paint,
                                BitmapCache.getBitmap(94),
                                RewardTable.rewards[GameState.instance.getLevel()],
                                450 - 50, 369 - 48, 0, 3);
                    }
                    com.ixvoRix.engine.GameState.painter.drawBitmap(canvas, paint,
                            BitmapCache.getBitmap(28),
                            slots[t][0], slots[t][1] + 40, 0);
                }
                // The level is shown one-based, and it bobs only when the centre is unlocked.
                com.ixvoRix.engine.GameState.painter.drawNumber(canvas, paint,
                        BitmapCache.getBitmap(66),
                        GameState.instance.getLevel() + 1, screenWidth / 2,
                        200 + (slots[t][5] == 1 ? Tables.steps[blinkIndex] : 0), 0, 0);
                break;
            case 2:
                // In mode 2 one image stands for the whole selection, chosen by the centre's
                // unlock flag.
                com.ixvoRix.engine.GameState.painter.drawBitmap(canvas, paint,
                        BitmapCache.getBitmap(AnimationFrames.arrowFrames[slots[1][5]]),
                        screenWidth / 2, screenHeight / 2, 0);
                // isUnlocked(0) is checked again to show the final threshold and the lock overlay.
                if (isUnlocked(0) == 0)
                {
                    com.ixvoRix.engine.GameState.painter.drawBitmap(canvas, paint,
                            BitmapCache.getBitmap(34),
                            432 - 50, 366 - 48, 0);
                    com.ixvoRix.engine.GameState.painter.drawNumber(canvas, paint,
                            BitmapCache.getBitmap(94),
                            RewardTable.finalReward, 450 - 50, 369 - 48, 0, 3);
                    com.ixvoRix.engine.GameState.painter.drawBitmap(canvas, paint, BitmapCache.getBitmap(28),
                            screenWidth / 2, screenHeight / 2 + 46, 0);
                }
                break;
        }

        TouchPanels.instance.backTouch.draw(canvas, paint);
        TouchPanels.instance.startTouch.draw(canvas, paint);
        TouchPanels.instance.exitTouch.draw(canvas, paint);
        TouchPanels.instance.resumeTouch.draw(canvas, paint);
        TouchPanels.instance.helpTouch.draw(canvas, paint);
    }

    @Override
    public final void handleTouch()
    {
        // Each button is tested in turn and returns on its first click, so only one action fires
        // per touch.
        super.handleTouch();

        // Bounds are set before each update because the panels are shared objects that other code
        // may also position.
        TouchPanels.instance.startTouch.setBounds(60, 34, 120, 70);
        TouchPanels.instance.startTouch.update(touchPoints);
        if (TouchPanels.instance.startTouch.isClicked())
        {
            MenuScene.openLevel(0);
            return;
        }

        TouchPanels.instance.backTouch.setBounds(740, 34, 120, 70);
        TouchPanels.instance.backTouch.update(touchPoints);
        if (TouchPanels.instance.backTouch.isClicked())
        {
            MenuScene.openLevel(2);
            return;
        }

        TouchPanels.instance.exitTouch.setBounds(282, 53, 58, 70);
        TouchPanels.instance.exitTouch.update(touchPoints);
        if (TouchPanels.instance.exitTouch.isClicked())
        {
            shiftSelection(-1);
            return;
        }

        TouchPanels.instance.resumeTouch.setBounds(516, 53, 58, 70);
        TouchPanels.instance.resumeTouch.update(touchPoints);
        if (TouchPanels.instance.resumeTouch.isClicked())
        {
            shiftSelection(1);
            return;
        }

        // The large help area covers the three slots in modes 0 and 1, and only the centre image
        // in mode 2.
        if (GameState.instance.getMode() < 2)
            TouchPanels.instance.helpTouch.setBounds(398, 239, 762, 278);
        else
            TouchPanels.instance.helpTouch.setBounds(screenWidth / 2, screenHeight / 2, 704, 208);

        TouchPanels.instance.helpTouch.update(touchPoints);
        if (TouchPanels.instance.helpTouch.isClicked())
        {
            switch (GameState.instance.getMode())
            {
                case 0:
                case 1:
                    // The touch is tested as a 1 by 1 box against the centre slot's rectangle,
                    // worked out from its centre point.
                    if (Effects.hitTest(pointX, pointY, 1, 1,
                            slots[1][0] - slots[1][2]/2,
                            slots[1][1] - slots[1][3]/2,
                            slots[1][2], slots[1][3]))
                    {
                        // A tap on a locked centre does nothing.
                        if (slots[1][5] == 1)
                        {
                            MenuScene.openLevel(3);
                        }
                    }
                    else
                    {
                        for (int i = 0; i <= 2; i += 2)
                        {
                            if (Effects.hitTest(pointX, pointY, 1, 1,
                                    slots[i][0] - slots[i][2]/2,
                                    slots[i][1] - slots[i][3]/2,
                                    slots[i][2], slots[i][3]))
                            {
                                // The left slot (i 0) steps the centre back by one and the right
                                // slot (i 2) steps it forward, wrapping; centre 7 tapped right
                                // becomes 0, with neighbours 7 and 1.
                                slots[1][4] += i - 1;
                                if (slots[1][4] < 0)
                                    slots[1][4] = 7;
                                if (slots[1][4] > 7)
                                    slots[1][4] = 0;

                                if (slots[1][4] == 0)
                                    slots[0][4] = 7;
                                else
                                    slots[0][4] = slots[1][4] - 1;
                                if (slots[1][4] == 7)
                                    slots[2][4] = 0;
                                else
                                    slots[2][4] = slots[1][4] + 1;

                                // Keeps the shared world index in step with the centre slot so the
                                // drawn text and reward match it.
                                GameState.instance.setLevel(slots[1][4]);

                                for (int j = 0; j < slots.length; j++)
                                {
                                    slots[j][5] = isUnlocked(slots[j][4]);
                                }

                                // It stops after the first hit so one touch moves the centre by
                                // only one step.
                                break;
                            }
                        }
                    }
                    break;
                case 2:
                    // Mode 2 acts only once the final reward is reached.
                    if (isUnlocked(0) == 1)
                    {
                        MenuScene.setMenuItem(0);
                    }
                    break;
            }
        }
    }

    @Override
    public final void init()
    {
        // Clearing first keeps repeated init calls from adding duplicate ids.
        primaryIds.clear();
        secondaryIds.clear();
        for (int id : iconIds)
        {
            primaryIds.add(new Integer(id));
        }
        for (int id : extraIconIds)
        {
            secondaryIds.add(new Integer(id));
        }
        // Every tower frame and arrow frame is queued, both locked and unlocked, so draw can
        // switch between them without further loading.
        for (int i = 0; i < AnimationFrames.towerFrames.length; i++)
        {
            for (int j = 0; j < AnimationFrames.towerFrames[i].length; j++)
                secondaryIds.add(new Integer(AnimationFrames.towerFrames[i][j]));
        }
        for (int id : AnimationFrames.arrowFrames)
        {
            secondaryIds.add(new Integer(id));
        }

        BitmapCache.loadBitmapPack(primaryIds, secondaryIds, 4);

        // setupLayout runs after loading and before the touch panels are reset, so every scene
        // entry starts from the current RecordStore data.
        setupLayout();

        TouchPanels.instance.reset();
    }

    @Override
    public final void release()
    {
        // The same lists built in init are handed back so the cache can release what this screen
        // loaded.
        BitmapCache.releaseUnused(primaryIds, secondaryIds);
    }
}
