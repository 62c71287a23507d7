package com.welviro.scene;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import com.ixvoRix.assets.Painter;
import com.ixvoRix.engine.Screen;
import com.welviro.game2.Counters;
import com.welviro.game2.RecordStore;
import com.welviro.main.ERActivity;
import com.welviro.game.SceneBase;

public final class GameScene extends com.ixvoRix.engine.Screen {

	/*
	 * Variables
	 */

	SceneBase mode;

	public static void startLevel(int levelIndex) {
		
		// Save progress here

		RecordStore.instance.save();

		// Set the given level to current and switch stage.
		
		Counters.levelIndex = levelIndex;
		// The current progress is saved before the level index changes and the stage switches.
		ERActivity.instance.startStage2();
	}

	public static void setStage(int id) {
		
		// Only page 1 saves progress and snapshots the display buffer before the switch.
		if (id == 1)
		{
			RecordStore.instance.save();
			com.welviro.data.GameState.instance.refreshSnapshot();
		}
			
		// Set the pageIndex
		
		Counters.pageIndex = id;
		ERActivity.instance.startStage3();
	}

	/*
	 * Methods
	 */

	@Override
	public final void onDraw(Canvas g, Paint p) {

		// Reset our canvas to a clean state

		p.setColor(Color.BLACK);
		p.setStyle(Style.FILL);
		// The mode draws into the offscreen buffer, which is cleared first. The buffer is then
		// drawn centred on g, so the order of these three steps matters.
		com.welviro.data.GameState.instance.getCanvas().drawRect(
				0, 0, Screen.width, Screen.height, p);

		// Ask the mode to draw to the canvas

		mode.draw(com.welviro.data.GameState.instance.getCanvas(), p);
		
		// Paint the post-processed bitmap
		
		Painter.drawBitmap(g, p,
				com.welviro.data.GameState.instance
				.getBuffer(), 
				Screen.width / 2, Screen.height / 2, 0);
	}

	@Override
	public final void update() {

		// Handle input

		mode.handleTouch();

	}

	@Override
	public final void postUpdate() {
		mode.tick();
	}

	@Override
	public final void tick() {
		if (mode != null) {

		}
	}

	public final void createMode() {

		// The old mode is unloaded but the reference is kept until a new mode replaces it.
		disposeMode();

		switch (Counters.pageIndex) {
		case 0:

			// Create the working mode for the given pageIndex.

			mode = new com.welviro.game.ModeFirst();
			break;
		case 1:

			// Create the working mode for the given pageIndex.

			mode = new com.welviro.game.ResultScene();

			break;
		case 2:

			// Create the working mode for the given pageIndex.

			mode = new com.welviro.game.HelpScene();

			break;
		default:

			break;
		}

		// Load the mode.

		mode.load();
	}

	public final void disposeMode() {

		// Unload the working mode.

		if (mode != null) {
			mode.unload();
		}
	}

	public final com.welviro.game.ModeFirst getMode() {
		// This cast throws ClassCastException while the current mode is a result or help scene.
		// updateMode checks the type before casting.
		return (com.welviro.game.ModeFirst) mode;
	}

	public final void updateMode() {
		if (!(mode instanceof com.welviro.game.ModeFirst))
			return;
		((com.welviro.game.ModeFirst) mode).refresh();
	}
}
