/*
 * Shows one equipment entry at a time and lets the player step through four stages and their
 * items, buy or select the shown item with the score, and top up its stored value. The screen's
 * position (shop stage and item index) lives in GameState.instance, while ownership, values and
 * score live in RecordStore.instance. changeStage, changeItem and resetScreen all re-derive the
 * item index, currentCell and the text layout in that order. handleTouch acts on at most one panel
 * per call. update advances the bobbing image and slides the item's text lines in one after
 * another.
 */
package com.welviro.scene2;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.ixvoRix.assets.BitmapCache;
import com.ixvoRix.assets.Painter;
import com.welviro.data.AnimationFrames;
import com.welviro.data.GameState;
import com.welviro.effect.FloatingText;
import com.welviro.game2.GameText;
import com.welviro.game2.RecordStore;
import com.welviro.game2.SoundIds;
import com.welviro.game2.SoundManager;
import com.welviro.game2.Tables;
import com.welviro.game2.TouchPanels;
import com.welviro.scene.MenuScene;

import java.util.ArrayList;

public final class BattleScreen extends Scene
{
    /**
     * init puts these fixed ids into allIds, together with every enemyFrames and coinFrames id;
     * release hands the same lists back to releaseUnused, so every bitmap drawn here must be in
     * one of them.
     */
    private int[] imageIds = {16, 17, 36, 60, 61, 62, 63, 64, 65, 66};
    private int[] extraImageIds = {35};
    // Per text line: x, y, target x, state (0 waiting, 1 sliding, 2 done), speed
    private int[][] itemLayout;
    private int animFrame;
    private ArrayList effects;
    /**
     * Cached layer count of the shown stage and item. It picks the coin frame drawn at 730,32 and
     * the branch taken when startTouch is clicked: 0 charges bonusTable[0], 1 selects the item, 2
     * shows floating text 2.
     */
    private int currentCell;
    private int lineCount;
    private ArrayList allIds;
    private ArrayList extraImageList;

    public BattleScreen()
    {
        itemLayout = new int[6][5];
        effects = new ArrayList();
        allIds = new ArrayList();
        extraImageList = new ArrayList();
    }

    /**
     * Clamps the stage to 0..3, so pressing back on stage 0 leaves it at 0. findSelectedSlot must
     * run before loadCurrentCell, because it resets the item index that loadCurrentCell and
     * layoutItems read.
     */
    private void changeStage(int delta)
    {
        GameState.instance.setShopStage(GameState.instance.getShopStage() + delta);

        if (GameState.instance.getShopStage() < 0)
        {
            GameState.instance.setShopStage(0);
        }

        if (GameState.instance.getShopStage() > 3)
        {
            GameState.instance.setShopStage(3);
        }

        findSelectedSlot();
        loadCurrentCell();
        layoutItems();
    }

    /**
     * Keeps at most one slot per stage at count 2. The first slot found at 2 is demoted to 1
     * before the new slot is raised to 2 and stored as the stage's chosen slot. Selecting the slot
     * that is already chosen demotes and then re-raises it, so the result is unchanged.
     */
    private static void selectSlot(int stage, int slot)
    {
        for (int i = 0; i < RecordStore.instance.getLayerCounts()[stage].length; i++)
        {
            if (RecordStore.instance.getLayerCounts()[stage][i] == 2)
            {
                RecordStore.instance.setLayerCount(stage, i, 1);
                break;
            }
        }

        RecordStore.instance.setLayerCount(stage, slot, 2);
        RecordStore.instance.setSlot(stage, slot);
    }

    /**
     * Clamps the item index to the enemyFrames row of the current stage; with four items, index 3
     * plus 1 stays at 3. The stage itself is left as it is.
     */
    private void changeItem(int delta)
    {
        GameState.instance.setItem(GameState.instance.getItem() + delta);

        if (GameState.instance.getItem() < 0)
        {
            GameState.instance.setItem(0);
        }

        if (GameState.instance.getItem() >= AnimationFrames.enemyFrames[GameState.instance.getShopStage()].length)
        {
            GameState.instance.setItem(AnimationFrames.enemyFrames[GameState.instance.getShopStage()].length - 1);
        }

        loadCurrentCell();
        layoutItems();
    }

    /**
     * Floating text is centred on the screen and removed in draw once it reports that it is
     * finished.
     */
    private void addEffect(int type)
    {
        effects.add(new FloatingText(new int[]{screenWidth / 2, screenHeight / 2}, type));
    }

    /**
     * Restarts the bobbing animation, jumps to the stage's selected item and clears pending
     * floating text. The stage itself is kept.
     */
    private void resetScreen()
    {
        super.reset();
        animFrame = 0;
        findSelectedSlot();
        loadCurrentCell();
        layoutItems();
        effects.clear();
    }

    /**
     * Sets the item index to the stage's slot whose count is 2, or to 0 when no slot of the stage
     * has that count.
     */
    private static void findSelectedSlot()
    {
        GameState.instance.setItem(0);

        for (int i = 0; i < RecordStore.instance.getLayerCounts()[GameState.instance.getShopStage()].length; i++)
        {
            if (RecordStore.instance.getLayerCounts()[GameState.instance.getShopStage()][i] == 2)
            {
                GameState.instance.setItem(i);
                break;
            }
        }
    }

    private void loadCurrentCell()
    {
        currentCell = RecordStore.instance.getLayerCounts()[GameState.instance.getShopStage()][GameState.instance.getItem()];
    }

    /**
     * Centres the text lines vertically around y 227, 30 pixels apart. For 4 lines the even case
     * gives 227 - 45 + i*30 = 182, 212, 242, 272; for 3 lines the odd case gives 197, 227, 257.
     * Every line starts off screen at x -200 with speed 2 and will stop at x 94. Entries must have
     * at most six lines, the row count of itemLayout.
     */
    private void layoutItems()
    {
        lineCount = GameText.equipment[GameState.instance.getShopStage()][GameState.instance.getItem()].length;

        for (int i = 0; i < lineCount; i++)
        {
            itemLayout[i][0] = -200;

            switch (lineCount % 2)
            {
            case 0:
                itemLayout[i][1] = 227 - ((lineCount / 2 - 1) * 30 + 15) + i * 30;
                break;
            case 1:
                itemLayout[i][1] = 227 + (i - lineCount / 2) * 30;
                break;
            }

            itemLayout[i][2] = 94;
            // Only the first line starts sliding; update releases each following line once the one
            // before it reaches x 19.
            itemLayout[i][3] = i == 0 ? 1 : 0;
            itemLayout[i][4] = 2;
        }
    }

    @Override
    public final void draw(Canvas canvas, Paint paint)
    {
        Painter.drawBitmap(canvas, paint, BitmapCache.getBitmap(35), screenWidth / 2, screenHeight / 2, 0);
        com.ixvoRix.engine.GameState.painter.drawFrame(canvas, paint, BitmapCache.getBitmap(36), 396, 53, GameState.instance.getShopStage(), 4);
        Painter.drawBitmap(canvas, paint, BitmapCache.getBitmap(62), 359, 295, 0);
        Painter.drawBitmapTransformed(canvas, paint, BitmapCache.getBitmap(62), 692, 295, 0, 4);
        // Tables.steps supplies a vertical offset for each animation frame, so the item image bobs
        // around y 226.
        Painter.drawBitmap(canvas, paint, BitmapCache.getBitmap(AnimationFrames.enemyFrames[GameState.instance.getShopStage()][GameState.instance.getItem()]), 525, 226 + Tables.steps[animFrame], 0);
        Painter.drawBitmap(canvas, paint, BitmapCache.getBitmap(16), 621, 439, 0);
        com.ixvoRix.engine.GameState.painter.drawNumber(canvas, paint, BitmapCache.getBitmap(17), RecordStore.instance.getScore(), 638, 441, -5, 3);
        Painter.drawBitmap(canvas, paint, BitmapCache.getBitmap(AnimationFrames.coinFrames[currentCell]), 730, 32, 0);
        // Integer division maps stages 0 and 1 to bitmap 63 and stages 2 and 3 to bitmap 64. The
        // same mapping at 168 picks 60 or 61, drawn only when currentCell is above 0.
        Painter.drawBitmap(canvas, paint, BitmapCache.getBitmap(GameState.instance.getShopStage() / 2 + 63), 274, 436, 0);

        if (currentCell > 0)
        {
            Painter.drawBitmap(canvas, paint, BitmapCache.getBitmap(GameState.instance.getShopStage() / 2 + 60), 82, 440, 0);
        }

        Painter.drawBitmap(canvas, paint, BitmapCache.getBitmap(65), 415, 438, 0);
        // The current layer value and its bonusTable[7] limit are drawn on either side of bitmap
        // 65.
        com.ixvoRix.engine.GameState.painter.drawNumber(canvas, paint, BitmapCache.getBitmap(66), RecordStore.instance.getLayerValues()[GameState.instance.getShopStage()][GameState.instance.getItem()], 404, 438, -5, 4);
        com.ixvoRix.engine.GameState.painter.drawNumber(canvas, paint, BitmapCache.getBitmap(66), Tables.bonusTable[7][GameState.instance.getShopStage()][GameState.instance.getItem()], 424, 438, -5, 3);
        paint.setTextSize(23);
        paint.setColor(0xffffffff);
        canvas.save();
        // Text left of x 19 is clipped, so lines still sliding in from -200 stay hidden until they
        // pass that edge; update uses the same 19 to start the next line.
        canvas.clipRect(19, 0, screenWidth, screenHeight);

        for (int i = 0; i < lineCount; i++)
        {
            com.ixvoRix.engine.GameState.textPainter.drawString(canvas, paint, GameText.equipment[GameState.instance.getShopStage()][GameState.instance.getItem()][i], itemLayout[i][0], itemLayout[i][1], 3);
        }

        canvas.restore();
        paint.setTextSize(25);

        // Walking backward keeps indices valid while finished entries are removed during the loop.
        for (int i = effects.size() - 1; i >= 0; i--)
        {
            if (((FloatingText) effects.get(i)).isFinished())
            {
                effects.remove(i);
            }
            else
            {
                ((FloatingText) effects.get(i)).draw(canvas, paint);
            }
        }

        TouchPanels.instance.exitTouch.draw(canvas, paint);
        TouchPanels.instance.backTouch.draw(canvas, paint);
        TouchPanels.instance.nextTouch.draw(canvas, paint);
        TouchPanels.instance.menuTouch.draw(canvas, paint);
        TouchPanels.instance.leftTouch.draw(canvas, paint);
        TouchPanels.instance.rightTouch.draw(canvas, paint);
        TouchPanels.instance.startTouch.draw(canvas, paint);
        TouchPanels.instance.soundTouch.draw(canvas, paint);
    }

    /**
     * Each panel gets its bounds set just before update, and the else chain stops at the first
     * clicked panel, so one touch triggers at most one action. The exit panel saves RecordStore
     * before opening level 1.
     */
    @Override
    public final void handleTouch()
    {
        super.handleTouch();
        TouchPanels.instance.exitTouch.setBounds(57, 34, 114, 70);
        TouchPanels.instance.exitTouch.update(touchPoints);

        if (TouchPanels.instance.exitTouch.isClicked())
        {
            RecordStore.instance.save();
            MenuScene.openLevel(1);
        }
        else
        {
            TouchPanels.instance.backTouch.setBounds(283, 52, 48, 68);
            TouchPanels.instance.backTouch.update(touchPoints);

            if (TouchPanels.instance.backTouch.isClicked())
            {
                changeStage(-1);
            }
            else
            {
                TouchPanels.instance.nextTouch.setBounds(512, 52, 48, 68);
                TouchPanels.instance.nextTouch.update(touchPoints);

                if (TouchPanels.instance.nextTouch.isClicked())
                {
                    changeStage(1);
                }
                else
                {
                    TouchPanels.instance.leftTouch.setBounds(359, 295, 160, 66);
                    TouchPanels.instance.leftTouch.update(touchPoints);

                    if (TouchPanels.instance.leftTouch.isClicked())
                    {
                        changeItem(-1);
                    }
                    else
                    {
                        TouchPanels.instance.rightTouch.setBounds(692, 295, 160, 66);
                        TouchPanels.instance.rightTouch.update(touchPoints);

                        if (TouchPanels.instance.rightTouch.isClicked())
                        {
                            changeItem(1);
                        }
                        else
                        {
                            TouchPanels.instance.startTouch.setBounds(730, 32, 80, 50);
                            TouchPanels.instance.startTouch.update(touchPoints);

                            if (TouchPanels.instance.startTouch.isClicked())
                            {
                                // For case 0, when the score is at least bonusTable[0], the cost
                                // is paid, the value is filled to the bonusTable[7] limit and the
                                // item is selected; otherwise floating text 1 appears.
                                int stage = GameState.instance.getShopStage();
                                int item = GameState.instance.getItem();

                                switch (currentCell)
                                {
                                case 0:
                                    if (RecordStore.instance.getScore() >= Tables.bonusTable[0][stage][item])
                                    {
                                        RecordStore.instance.setScore(RecordStore.instance.getScore() - Tables.bonusTable[0][stage][item]);
                                        RecordStore.instance.setLayerValue(stage, item, Tables.bonusTable[7][stage][item]);
                                        selectSlot(stage, item);
                                        SoundManager.instance.playSound(SoundIds.PURCHASE);
                                    }
                                    else
                                    {
                                        addEffect(1);
                                    }
                                    break;
                                case 1:
                                    selectSlot(stage, item);
                                    break;
                                case 2:
                                    addEffect(2);
                                    break;
                                }

                                // Buying or selecting can change the item's count to 2, so the
                                // cached cell is reloaded. With count 2 nothing changes, so no
                                // reload is done.
                                if (currentCell < 2)
                                {
                                    loadCurrentCell();
                                }
                            }
                            else
                            {
                                TouchPanels.instance.soundTouch.setBounds(80, 439, 126, 56);
                                TouchPanels.instance.soundTouch.update(touchPoints);

                                if (TouchPanels.instance.soundTouch.isClicked())
                                {
                                    int stage = GameState.instance.getShopStage();
                                    int item = GameState.instance.getItem();

                                    // Topping up needs a count above 0 and a value below the
                                    // limit. On stage 0 the value is filled to the limit for free;
                                    // on other stages each unit costs bonusTable[6] from the
                                    // score.
                                    if (RecordStore.instance.getLayerCounts()[stage][item] > 0 && RecordStore.instance.getLayerValues()[stage][item] < Tables.bonusTable[7][stage][item])
                                    {
                                        if (stage == 0)
                                        {
                                            RecordStore.instance.setLayerValue(stage, item, Tables.bonusTable[7][stage][item]);
                                        }
                                        else
                                        {
                                            // Example with score 100, unit cost 30, limit 10 and
                                            // value 4: affordable 3, room 6, so the score becomes
                                            // 100 % 30 = 10 and the value 7. With score 250:
                                            // affordable 8 is above room 6, so the score becomes
                                            // 250 - 180 = 70 and the value 10. A score below one
                                            // unit returns early with no sound.
                                            int affordable = RecordStore.instance.getScore() / Tables.bonusTable[6][stage][item];
                                            int room = Tables.bonusTable[7][stage][item] - RecordStore.instance.getLayerValues()[stage][item];
                                            if (affordable <= 0)
                                            {
                                                return;
                                            }
                                            if (affordable <= room)
                                            {
                                                RecordStore.instance.setScore(RecordStore.instance.getScore() % Tables.bonusTable[6][stage][item]);
                                                RecordStore.instance.setLayerValue(stage, item, affordable + RecordStore.instance.getLayerValues()[stage][item]);
                                            }
                                            else
                                            {
                                                RecordStore.instance.setScore(RecordStore.instance.getScore() - room * Tables.bonusTable[6][stage][item]);
                                                RecordStore.instance.setLayerValue(stage, item, Tables.bonusTable[7][stage][item]);
                                            }
                                        }

                                        SoundManager.instance.playSound(SoundIds.PURCHASE);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Each active line moves by its speed, and the speed then grows by 10. From x -200 and speed
     * 2, x runs -198, -186, -164, -132, -90, -38, 24 (this starts the next line, since 24 is at
     * least 19), then 96, which is clamped to 94 and marks the line done.
     */
    @Override
    public final void update()
    {
        animFrame++;

        if (animFrame >= Tables.steps.length)
        {
            animFrame = 0;
        }

        for (int i = 0; i < lineCount; i++)
        {
            if (itemLayout[i][3] != 1)
            {
                continue;
            }

            itemLayout[i][0] += itemLayout[i][4];
            itemLayout[i][4] += 10;

            if (itemLayout[i][0] >= 19 && i < lineCount - 1 && itemLayout[i + 1][3] == 0)
            {
                itemLayout[i + 1][3] = 1;
            }

            if (itemLayout[i][0] >= itemLayout[i][2])
            {
                itemLayout[i][0] = itemLayout[i][2];
                itemLayout[i][3] = 2;
            }
        }
    }

    /**
     * Builds the bitmap id lists for this screen, including every item frame and every state frame,
     * and loads them as pack 5. The screen state is reset only after the bitmaps have been
     * requested.
     */
    @Override
    public final void init()
    {
        // Clearing first keeps repeated init calls from adding the same ids twice.
        allIds.clear();
        extraImageList.clear();

        for (int id : imageIds)
        {
            allIds.add(new Integer(id));
        }

        for (int id : extraImageIds)
        {
            extraImageList.add(new Integer(id));
        }

        for (int stage = 0; stage < AnimationFrames.enemyFrames.length; stage++)
        {
            for (int item = 0; item < AnimationFrames.enemyFrames[stage].length; item++)
            {
                allIds.add(new Integer(AnimationFrames.enemyFrames[stage][item]));
            }
        }

        for (int id : AnimationFrames.coinFrames)
        {
            allIds.add(new Integer(id));
        }

        // The bitmap pack is requested before resetScreen, and the touch panels are reset last.
        BitmapCache.loadBitmapPack(allIds, extraImageList, 5);
        resetScreen();
        TouchPanels.instance.reset();
    }

    /**
     * Uses the lists that init built; calling it before init passes empty lists.
     */
    @Override
    public final void release()
    {
        BitmapCache.releaseUnused(allIds, extraImageList);
    }
}
