/*
 * Shows a multi-step help screen. Each frame it draws a full-screen background bitmap, a white
 * overlay, then the hint bitmaps of the current step, and each confirm click advances one step.
 * After the last step it leaves through GameScene.setStage(0). load must run first, since it loads
 * the bitmaps with pack id 8, records the screen size and rewinds stepIndex to 0; unload releases
 * the same id lists.
 */
package com.welviro.game;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.ixvoRix.assets.BitmapCache;
import com.ixvoRix.engine.GameState;
import com.welviro.data.BackgroundRenderer;
import com.welviro.game2.TouchPanels;
import com.welviro.scene.GameScene;

import java.util.ArrayList;

// ===== 說明場景 =====

/** 遊戲說明畫面 */
public final class HelpScene extends SceneBase {

	/**
	 * Bitmaps requested in the main list; they cover every image id that appears in hintSteps.
	 */
	private int[] imageIds = new int[] {
		117, 118, 119, 120, 121, 122, 123, 124, 125
	};

	// 每個步驟的提示資訊: [x, y, 圖片ID]
	private int[][][] hintSteps = new int[][][] {
		{new int[] {463, 354, 117}, new int[] {463, 356, 122}, new int[] {258, 388, 119}},
		{new int[] {349, 278, 117}, new int[] {349, 278, 123}, new int[] {126, 302, 120}},
		{new int[] {359, 324, 118}, new int[] {359, 326, 124}, new int[] {207, 405, 121}},
		{new int[] {400, 240, 118}, new int[] {400, 240, 125}}
	};

	/**
	 * Index into hintSteps; handleTouch keeps it within 0..hintSteps.length-1, so draw never reads
	 * past the array.
	 */
	private int stepIndex;
	private int[] extraImageIds = new int[] {
		116
	};

	/**
	 * Both lists are rebuilt from the id arrays on each load and handed again to releaseUnused on
	 * unload, so the two calls see the same ids.
	 */
	private ArrayList imageList = new ArrayList();
	private ArrayList extraImageList = new ArrayList();

	@Override
	public final void tick() {
	}

	@Override
	public final void draw(Canvas canvas, Paint paint) {

		// 繪製背景
		GameState.painter.drawBitmap(canvas, paint, BitmapCache.getBitmap(116),
			screenWidth / 2, screenHeight / 2, 0);

		// 繪製背景效果
		BackgroundRenderer.fillWhiteOverlay(canvas, paint, screenWidth, screenHeight);

		// 繪製提示圖片
		for (int i = 0; i < hintSteps[stepIndex].length; i++) {
			GameState.painter.drawBitmap(canvas, paint,
				BitmapCache.getBitmap(hintSteps[stepIndex][i][2]),
				hintSteps[stepIndex][i][0], hintSteps[stepIndex][i][1], 0);
		}

		// 繪製確認按鈕
		TouchPanels.instance.confirmTouch.draw(canvas, paint);
	}

	@Override
	public final void handleTouch() {

		super.handleTouch();

		// 全畫面點擊確認按鈕
		TouchPanels.instance.confirmTouch.setBounds(
			screenWidth / 2, screenHeight / 2, screenWidth, screenHeight);
		TouchPanels.instance.confirmTouch.update(touches);
		if (TouchPanels.instance.confirmTouch.isClicked()) {
			// With four steps, clicks move stepIndex 0→1→2→3; the next click makes it 4, which is
			// clamped back to 3 before the switch, so any draw that follows still has a valid
			// step.
			stepIndex++;
			if (stepIndex > hintSteps.length - 1) {
				stepIndex = hintSteps.length - 1;
				GameScene.setStage(0);
			}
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
		BitmapCache.loadBitmapPack(imageList, extraImageList, 8);
		super.resetState();
		stepIndex = 0;
		TouchPanels.instance.reset();
	}

	@Override
	public final void unload() {
		BitmapCache.releaseUnused(imageList, extraImageList);
	}
}
