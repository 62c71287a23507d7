/*
 * Hosts one start-screen mode. onDraw clears the shared display buffer to black, lets the mode
 * draw into it, and paints the buffer centred on the screen. update and postUpdate forward to the
 * mode's handleTouch and tick. createStage sets mode, and these calls use it without a null check.
 */
package com.welviro.scene;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import com.ixvoRix.assets.Painter;
import com.ixvoRix.engine.Screen;
import com.welviro.game2.Counters;
import com.welviro.main.ERActivity;
import com.welviro.menu.ScreenBase;

public final class StartScene extends com.ixvoRix.engine.Screen {

	/*
	 * Instance Variables
	 */

	ScreenBase mode;

	public static void startGame() {
		Counters.sessionCount = 1;
		ERActivity.instance.startStage1();
	}

	public static void showCredits() {
		Counters.levelIndex = 0;
		ERActivity.instance.startStage2();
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
		com.welviro.data.GameState.instance.getCanvas().drawRect(
				0, 0, Screen.width, Screen.height, p);

		/*
		 * Ask the mode to draw to the display buffer's canvas.
		 */

		mode.draw(com.welviro.data.GameState.instance.getCanvas(), p);
		
		Painter.drawBitmap(g, p,
				com.welviro.data.GameState.instance
				.getBuffer(), 
				Screen.width / 2, Screen.height / 2, 0);

	}

	@Override
	public final void update() {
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

	/*
	 * Methods
	 */

	public final void createStage() {
		
		// Because sessionCount is set to 1 just above, the switch below builds a SplashScreen.
		Counters.sessionCount = 1;
		
		disposeStage();

		switch (Counters.sessionCount) {
		case 0:

			mode = new com.welviro.menu.TitleScreen();
			break;
		case 1:

			mode = new com.welviro.menu.SplashScreen();

			break;
		default:

			break;
		}

		mode.load();

	}

	/**
	 * Unloads the current mode but keeps the reference, which createStage then replaces.
	 */
	public final void disposeStage() {
		if (mode != null) {
			mode.unload();
		}
	}
}
