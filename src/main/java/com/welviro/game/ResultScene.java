/*
 * Builds and shows the end-of-stage result. load reads the stage result from the shared GameState
 * slots and derives outcome, stars and score. It then writes the running score and best stars to
 * RecordStore, advances the current level and stage on a clear, saves, and plays a pass or fail
 * sound. draw shows the snapshot, the stage numbers captured before that advance and the computed
 * figures, while handleTouch maps three buttons to scene changes. load must run before draw,
 * because outcome offsets a bitmap id.
 */
package com.welviro.game;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.ixvoRix.assets.BitmapCache;
import com.welviro.data.BackgroundRenderer;
import com.welviro.data.GameState;
import com.welviro.game2.RecordStore;
import com.welviro.game2.SoundIds;
import com.welviro.game2.SoundManager;
import com.welviro.game2.TouchPanels;
import com.welviro.scene.GameScene;

import java.util.ArrayList;

// ===== 結算場景 =====

/** 關卡結算畫面 */
public final class ResultScene extends SceneBase {

	private int[] imageIds = new int[] {
		69, 70, 71, 72, 73, 95, 96
	};

	/**
	 * 0 for a cleared stage and 1 for a failed one; it offsets the bitmap id (95 or 96) and the
	 * sound id, and picks where the exit button goes.
	 */
	private int outcome;
	private int score;
	private int stars;
	/**
	 * Copied before load advances level and stage, so the screen shows the stage that was just
	 * played.
	 */
	private int worldNumber;
	private int stageNumber;

	private int[] extraImageIds = new int[] {
	};

	private ArrayList imageList = new ArrayList();
	private ArrayList extraImageList = new ArrayList();

	@Override
	public final void tick() {
	}

	@Override
	public final void draw(Canvas canvas, Paint paint) {

		// 繪製背景
		if (GameState.instance.getSnapshot() == null) {
		} else {
			// Drawn centred; with a null snapshot only the shade below is drawn.
			com.ixvoRix.engine.GameState.painter.drawBitmap(canvas, paint, GameState.instance.getSnapshot(),
				(screenWidth / 2), (screenHeight / 2), 0);
		}

		// 繪製背景效果
		BackgroundRenderer.instance.drawShade(canvas, paint);

		// 繪製各項資訊
		for (int i = 0; i < 1; i++) {
			com.ixvoRix.engine.GameState.painter.drawBitmap(canvas, paint, BitmapCache.getBitmap(69 + i),
				screenWidth / 2, 423 + i * 98, 0);
		}

		com.ixvoRix.engine.GameState.painter.drawBitmap(canvas, paint, BitmapCache.getBitmap(70),
			screenWidth / 2, 72, 0);

		com.ixvoRix.engine.GameState.painter.drawBitmap(canvas, paint, BitmapCache.getBitmap(71),
			screenWidth / 2, 260, 0);

		// 繪製結果狀態
		com.ixvoRix.engine.GameState.painter.drawBitmap(canvas, paint, BitmapCache.getBitmap(95 + outcome),
			496, 75, 0);

		// Level and stage count from zero but are shown from one; for example, level 2, stage 4
		// are drawn as 3 and 5.
		com.ixvoRix.engine.GameState.painter.drawNumber(canvas, paint, BitmapCache.getBitmap(72),
			1 + worldNumber, 357, 75, 0, 0);
		com.ixvoRix.engine.GameState.painter.drawNumber(canvas, paint, BitmapCache.getBitmap(72),
			1 + stageNumber, 397, 75, 0, 0);
		com.ixvoRix.engine.GameState.painter.drawNumber(canvas, paint, BitmapCache.getBitmap(73),
			GameState.instance.getSlot(0), 380, 148, 0, 3);
		com.ixvoRix.engine.GameState.painter.drawNumber(canvas, paint, BitmapCache.getBitmap(73),
			GameState.instance.getSlot(2), 380, 181, 0, 3);
		com.ixvoRix.engine.GameState.painter.drawNumber(canvas, paint, BitmapCache.getBitmap(73),
			GameState.instance.getSlot(1), 380, 215, 0, 3);

		// Sum of slots 0, 1 and 2, drawn as its own row; for example, slots 85, 3 and 12 give 100.
		int totalStars = 0;
		for (int i = 0; i < 3; i++) {
			totalStars += GameState.instance.getSlot(i);
		}
		com.ixvoRix.engine.GameState.painter.drawNumber(canvas, paint, BitmapCache.getBitmap(73),
			totalStars, 380, 248, 0, 3);
		// On a failure load has already set score to 0; the check keeps this row at 0 whatever
		// score holds.
		com.ixvoRix.engine.GameState.painter.drawNumber(canvas, paint, BitmapCache.getBitmap(73),
			outcome == 0 ? score : 0, 380, 281, 0, 3);
		com.ixvoRix.engine.GameState.painter.drawNumber(canvas, paint, BitmapCache.getBitmap(73),
			stars, 380, 314, 0, 3);

		// 繪製按鈕
		TouchPanels.instance.exitTouch.draw(canvas, paint);
		TouchPanels.instance.confirmTouch.draw(canvas, paint);
		TouchPanels.instance.startTouch.draw(canvas, paint);
	}

	@Override
	public final void handleTouch() {

		super.handleTouch();

		// 返回按鈕
		TouchPanels.instance.exitTouch.setBounds(280, 423, 122, 68);
		TouchPanels.instance.exitTouch.update(touches);
		// Buttons are checked in turn and only the first clicked acts; each saves the frame before
		// switching scene.
		if (TouchPanels.instance.exitTouch.isClicked()) {
			GameState.instance.refreshSnapshot();
			// On a clear the exit button calls setStage(0); on a failure it calls
			// GameScene.startLevel(1) instead.
			switch (outcome) {
				case 0: GameScene.setStage(0); break;
				case 1: GameScene.startLevel(1); break;
			}
		} else {
			// 確認按鈕
			TouchPanels.instance.confirmTouch.setBounds(401, 423, 122, 68);
			TouchPanels.instance.confirmTouch.update(touches);
			if (TouchPanels.instance.confirmTouch.isClicked()) {
				GameState.instance.refreshSnapshot();
				GameScene.startLevel(2);
			} else {
				// 開始按鈕
				TouchPanels.instance.startTouch.setBounds(522, 423, 122, 68);
				TouchPanels.instance.startTouch.update(touches);
				if (TouchPanels.instance.startTouch.isClicked()) {
					GameState.instance.refreshSnapshot();
					GameScene.startLevel(0);
				}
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
		BitmapCache.loadBitmapPack(imageList, extraImageList, 7);
		super.resetState();

		worldNumber = GameState.instance.getLevel();
		stageNumber = GameState.instance.getStage();

		// getSlot(0) above zero counts as a clear (outcome 0); thresholds 80 and 50 give three or
		// two stars, anything else one.
		if (GameState.instance.getSlot(0) > 0) {
			outcome = 0;
			if (GameState.instance.getSlot(0) >= 80) {
				stars = 3;
			} else if (GameState.instance.getSlot(0) >= 50) {
				stars = 2;
			} else {
				stars = 1;
			}
			// Score is ten per getSlot(2) plus 200 per star; e.g. getSlot(2)=12 with two stars
			// gives 120+400=520.
			score = (GameState.instance.getSlot(2) * 10) + stars * 200;
		} else {
			outcome = 1;
			// A failure zeroes slots 0 and 1 in the shared state; slot 2 keeps its value.
			GameState.instance.setSlot(0, 0);
			GameState.instance.setSlot(1, 0);
			stars = 0;
			score = 0;
		}

		// The score is added to the stored total even when it is 0. The per-stage star record only
		// ever rises, so a worse replay never lowers it.
		RecordStore.instance.setScore(RecordStore.instance.getScore() + score);
		if (stars > RecordStore.instance.getStats()[GameState.instance.getLevel()][GameState.instance.getStage()]) {
			RecordStore.instance.setStat(GameState.instance.getLevel(), GameState.instance.getStage(), stars);
		}
		// Only a clear advances. Stage 9 rolls over to stage 0 of the next level, except at level
		// 7, where level and stage stay unchanged. For example, level 3 stage 9 becomes level 4
		// stage 0, and if the stored layer was 3 it becomes 4.
		if (outcome == 0) {
			if (GameState.instance.getStage() == 9) {
				if (GameState.instance.getLevel() != 7) {
					if (GameState.instance.getLevel() == RecordStore.instance.getLayer()) {
						RecordStore.instance.setLayer(RecordStore.instance.getLayer() + 1);
					}
					GameState.instance.setStage(0);
					GameState.instance.setLevel(GameState.instance.getLevel() + 1);
				}
			} else {
				GameState.instance.setStage(GameState.instance.getStage() + 1);
			}
		}
		// Saved once, after the score, best stars and layer have all been updated.
		RecordStore.instance.save();

		// Outcome 1 plays the sound id that directly follows LEVEL_PASSED.
		SoundManager.instance.playSound(SoundIds.LEVEL_PASSED + outcome);

		TouchPanels.instance.reset();
	}

	@Override
	public final void unload() {
		BitmapCache.releaseUnused(imageList, extraImageList);
	}
}
