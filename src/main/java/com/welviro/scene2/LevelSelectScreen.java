/*
 * Shows the ten stage slots of the current level in two rows of five over a snapshot background,
 * and lets the player pick an open slot or leave for level 1. initSlots opens each slot up to the
 * first one with a zero record in RecordStore stats (all ten when none is zero) and stores that
 * limit as the stage in GameState. draw and handleTouch both treat slots up to that stage as open.
 * A chosen slot is written back to the same stage field before a menu item is set.
 */
package com.welviro.scene2;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.ixvoRix.assets.BitmapCache;
import com.ixvoRix.assets.Effects;
import com.ixvoRix.assets.Painter;
import com.welviro.data.BackgroundRenderer;
import com.welviro.data.GameState;
import com.welviro.game2.RecordStore;
import com.welviro.game2.TouchPanels;
import com.welviro.scene.MenuScene;

import java.util.ArrayList;

public final class LevelSelectScreen extends Scene
{
    private int[] imageIds = {8, 29, 30, 31, 32, 33, 34};
    private int[] extraIds = new int[0];
    // Per level slot: center x, center y, width, height
    private int[][] slotLayout;
    private ArrayList imageList;
    private ArrayList extraImageList;

    public LevelSelectScreen()
    {
        slotLayout = new int[10][4];
        imageList = new ArrayList();
        extraImageList = new ArrayList();
    }

    /**
     * With stats 3, 2, 0, … for the level, unlocked becomes 2, so slots 0 to 2 are open. When no
     * slot has a zero record, the default 9 opens all ten.
     */
    private void initSlots()
    {
        super.reset();
        int unlocked = 9;
        
        for (int i = 0; i < slotLayout.length; i++)
        {
            if (RecordStore.instance.getStats()[GameState.instance.getLevel()][i] == 0)
            {
                unlocked = i;
                break;
            }
        }
        
        GameState.instance.setStage(unlocked);

        for (int i = 0; i < slotLayout.length; i++)
        {
            // Slots are 91 pixels apart horizontally and 106 vertically; slot 7 is centred at x
            // 2*91+219 = 401, y 1*106+225 = 331.
            slotLayout[i][0] = (i % 5) * 91 + 219;
            slotLayout[i][1] = (i / 5) * 106 + 225;
            slotLayout[i][2] = 88;
            slotLayout[i][3] = 96;
        }
    }

    @Override
    public final void draw(Canvas canvas, Paint paint)
    {
        Painter.drawBitmap(canvas, paint, GameState.instance.getSnapshot(), screenWidth / 2, screenHeight / 2, 0);
        BackgroundRenderer.instance.drawShade(canvas, paint);
        Painter.drawBitmap(canvas, paint, BitmapCache.getBitmap(8), screenWidth / 2, screenHeight / 2, 0);
        Painter.drawBitmap(canvas, paint, BitmapCache.getBitmap(29), screenWidth / 2, 72, 0);

        for (int i = 0; i < slotLayout.length; i++)
        {
            // Open slots use bitmap 30 and locked slots use bitmap 31.
            if (i <= GameState.instance.getStage())
            {
                Painter.drawBitmap(canvas, paint, BitmapCache.getBitmap(30), slotLayout[i][0], slotLayout[i][1], 0);
            }
            else
            {
                Painter.drawBitmap(canvas, paint, BitmapCache.getBitmap(31), slotLayout[i][0], slotLayout[i][1], 0);
            }

            com.ixvoRix.engine.GameState.painter.drawNumber(canvas, paint, BitmapCache.getBitmap(32), i + 1, slotLayout[i][0] - 2, slotLayout[i][1] - 3, -5, 0);

            // One bitmap 34 is drawn per stat point, 26 pixels apart from 26 left of the slot
            // centre. j % 5 starts again at the same row, so points beyond five overlap the first
            // ones.
            for (int j = 0; j < RecordStore.instance.getStats()[GameState.instance.getLevel()][i]; j++)
            {
                Painter.drawBitmap(canvas, paint, BitmapCache.getBitmap(34), slotLayout[i][0] - 26 + (j % 5) * 26, slotLayout[i][1] + 34, 0);
            }
        }

        Painter.drawBitmap(canvas, paint, BitmapCache.getBitmap(33), 730, 440, 0);
        TouchPanels.instance.startTouch.draw(canvas, paint);
        TouchPanels.instance.confirmTouch.draw(canvas, paint);
    }

    @Override
    public final void handleTouch()
    {
        super.handleTouch();
        TouchPanels.instance.startTouch.setBounds(730, 440, 120, 70);
        TouchPanels.instance.startTouch.update(touchPoints);

        if (TouchPanels.instance.startTouch.isClicked())
        {
            MenuScene.openLevel(1);
        }
        else
        {
            TouchPanels.instance.confirmTouch.setBounds(screenWidth / 2, 266, 480, 273);
            TouchPanels.instance.confirmTouch.update(touchPoints);

            if (TouchPanels.instance.confirmTouch.isClicked())
            {
                for (int i = 0; i < slotLayout.length; i++)
                {
                    if (i <= GameState.instance.getStage())
                    {
                        // Turns the centre-based slot layout into a top-left rectangle and tests
                        // it against the 1x1 touch point. Only open slots are tested, and the
                        // first hit ends the loop.
                        if (Effects.hitTest(slotLayout[i][0] - slotLayout[i][2] / 2, slotLayout[i][1] - slotLayout[i][3] / 2, slotLayout[i][2], slotLayout[i][3], pointX, pointY, 1, 1))
                        {
                            // The stage field is reused to carry the chosen slot. Slot 0 of
                            // chapter 0 opens menu item 2, and every other slot opens menu item 0.
                            GameState.instance.setStage(i);

                            if (GameState.instance.getLevel() == 0 && i == 0)
                            {
                                MenuScene.setMenuItem(2);
                            }
                            else
                            {
                                MenuScene.setMenuItem(0);
                            }

                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void update()
    {
    }

    /**
     * The stage limit and slot layout are set up by initSlots only after the bitmap pack has been
     * requested; release later frees the same two lists.
     */
    @Override
    public final void init()
    {
        imageList.clear();
        extraImageList.clear();

        for (int id : imageIds)
        {
            imageList.add(new Integer(id));
        }

        for (int id : extraIds)
        {
            extraImageList.add(new Integer(id));
        }

        BitmapCache.loadBitmapPack(imageList, extraImageList, 6);
        initSlots();
        TouchPanels.instance.reset();
    }

    @Override
    public final void release()
    {
        BitmapCache.releaseUnused(imageList, extraImageList);
    }
}
