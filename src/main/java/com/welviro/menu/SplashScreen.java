/*
 * Plays an intro that alternates narration text and still frames, each fading in, holding and
 * fading out. tick drives a three-phase cycle on alpha and advances step after each fade-out. draw
 * picks text for even steps and a frame bitmap for odd ones. After the hold of step 5 it hands
 * over through StartScene.showCredits; load must run first to queue the frame bitmaps and reset
 * the counters.
 */
package com.welviro.menu;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.ixvoRix.assets.BitmapCache;
import com.ixvoRix.engine.GameState;
import com.welviro.data.AnimationFrames;
import com.welviro.game2.GameText;
import com.welviro.game2.TouchPanels;
import com.welviro.scene.StartScene;

import java.util.ArrayList;

// ===== 開場動畫畫面 =====

/** 遊戲開場動畫與故事旁白 */
public final class SplashScreen extends ScreenBase {

	private int[] imageIds = new int[] {
	};

	private int[] extraImageIds = new int[] {
	};

	private ArrayList imageList = new ArrayList();
	private ArrayList extraImageList = new ArrayList();

	/**
	 * phase % 3 gives 0 for fade-in, 1 for hold and 2 for fade-out; phase itself only grows.
	 */
	private int phase;
	private int alpha;
	private int step;
	private int frameCounter;

	@Override
	public final void draw(Canvas canvas, Paint paint) {

		paint.setColor(Color.rgb(200, 200, 200));
		paint.setAlpha(alpha);

		// Steps 0, 2 and 4 show briefings 0, 1 and 2, and steps 1, 3 and 5 show flagFrames 0, 1
		// and 2, so each array needs at least three entries.
		if (step % 2 == 0) {
			// 顯示文字旁白
			GameState.strokeText.drawPagedText(canvas, paint, GameText.briefings[step / 2],
				(screenWidth - 240) / 2, (screenHeight - 120) / 2);
		} else {
			// 顯示分鏡圖
			GameState.painter.drawBitmap(canvas, paint,
				BitmapCache.getBitmap(AnimationFrames.flagFrames[(step - 1) / 2]),
				screenWidth / 2, screenHeight / 2, 0);
		}

		// Restores full opacity so later drawing with the shared paint is not faded.
		paint.setAlpha(255);
	}

	@Override
	public final void handleTouch() {

		super.handleTouch();
	}

	@Override
	public final void tick() {

		switch (phase % 3) {

			case 0:
				// 淡入動畫
				alpha += 15;
				if (alpha >= 255) {
					alpha = 255;
					phase++;
				}
				break;

			case 1:
				// 停留顯示
				frameCounter++;
				// At step 5 phase stays at 1, so the hold repeats and showCredits is called again
				// every 30 ticks while this screen stays active.
				if (frameCounter >= 30) {
					frameCounter = 0;
					if (step == 5) {
						StartScene.showCredits();
					} else {
						phase++;
					}
				}
				break;

			case 2:
				// 淡出動畫
				alpha -= 15;
				if (alpha <= 10) {
					alpha = 10;
					phase++;
					step++;
				}
				break;
		}
	}

	@Override
	public final void load() {
		imageList.clear();
		extraImageList.clear();
		for (int i = 0; i < imageIds.length; i++) {
			imageList.add(new Integer(imageIds[i]));
		}
		for (int i = 0; i < extraImageIds.length; i++) {
			extraImageList.add(new Integer(extraImageIds[i]));
		}
		for (int i = 0; i < AnimationFrames.flagFrames.length; i++) {
			extraImageList.add(new Integer(AnimationFrames.flagFrames[i]));
		}
		BitmapCache.loadBitmapPack(imageList, extraImageList, 2);
		super.resetState();

		phase = 0;
		alpha = 10;
		step = 0;
		frameCounter = 0;

		TouchPanels.instance.reset();
	}

	@Override
	public final void unload() {
		BitmapCache.releaseUnused(imageList, extraImageList);
	}
}
