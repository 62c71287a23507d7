package com.welviro.scene;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import com.ixvoRix.assets.Painter;
import com.ixvoRix.engine.Screen;
import com.welviro.game2.Counters;
import com.welviro.main.ERActivity;
import com.welviro.scene2.LevelSelectScreen;
import com.welviro.scene2.Scene;

public final class MenuScene extends com.ixvoRix.engine.Screen {

	public final String tag = "MenuCanvas";

	/*
	 * Instance Variables
	 */

	Scene stage;

	/**
	 * The display buffer is snapshotted before the index changes, so the new stage can show the
	 * last frame.
	 */
	public static void openLevel(int levelIndex) {

		// Display buffer snapshot

		com.welviro.data.GameState.instance.refreshSnapshot();

		Counters.levelIndex = levelIndex;
		ERActivity.instance.startStage2();
	}

	public static void setMenuItem(int id) {
		Counters.pageIndex = id;
		ERActivity.instance.startStage3();
	}

	/*
	 * Main Methods
	 */

	@Override
	public final void onDraw(Canvas g, Paint p) {

		/*
		 * Paint a solid black background to the canvas to reset its visual
		 * state.
		 */

		p.setColor(Color.BLACK);
		p.setStyle(Style.FILL);
		// Clear the offscreen buffer, let the stage draw into it, then blit the buffer centred on
		// g. Reordering these steps would show stale pixels.
		com.welviro.data.GameState.instance.getCanvas().drawRect(
				0, 0, Screen.width, Screen.height, p);

		/*
		 * Ask the mode to draw to the display buffer's canvas.
		 */

		stage.draw(com.welviro.data.GameState.instance.getCanvas(), p);
		
		// Paint the post-processed bitmap
		
		Painter.drawBitmap(g, p,
				com.welviro.data.GameState.instance
				.getBuffer(), 
				Screen.width / 2, Screen.height / 2, 0);
	}

	@Override
	public final void update() {
		stage.handleTouch();
	}

	@Override
	public final void postUpdate() {
		stage.update();
	}

	@Override
	public final void tick() {
		if (stage != null) {

		}
	}

	public final void createStage() {

		disposeStage();

		// levelIndex selects the stage: 0 is the main menu, 1 the wheel, 2 battle and 3 level
		// select.
		switch (Counters.levelIndex) {
		case 0:

			stage = new com.welviro.scene2.MainMenuScene();
			break;
		case 1:

			stage = new com.welviro.scene2.WheelScene();

			break;
		case 2:

			stage = new com.welviro.scene2.BattleScreen();

			break;
		case 3:

			stage = new LevelSelectScreen();

			break;
		default:

			break;
		}

		stage.init();

	}

	/**
	 * Releases the stage but keeps the reference until createStage assigns the next one.
	 */
	public final void disposeStage() {
		if (stage != null) {
			stage.release();
		}
	}
}
