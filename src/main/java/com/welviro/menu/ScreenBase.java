/*
 * Common base for menu screens, with the same contract as the game scene base. load calls
 * resetState to record the screen size, and overrides call super.handleTouch first so touches
 * holds Screen.points before any button update.
 */
package com.welviro.menu;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.ixvoRix.engine.Screen;
import com.welviro.game2.GameState;

import java.util.TreeMap;

// ===== 螢幕基礎類別 =====

/** 所有選單畫面的抽象基底類別 */
public abstract class ScreenBase {

	public int touchY;
	public int touchX;
	public int screenWidth;
	public int screenHeight;
	public TreeMap touches;

	public final void resetState() {
		touchX = touchY = 0;
		screenWidth = Screen.width;
		screenHeight = Screen.height;
	}

	public void handleTouch() {
		touches = Screen.points;
		// Pointer key 0 alone decides running; with no touch, touchX and touchY keep their
		// previous values.
		if (touches.get(0) != null) {
			GameState.instance.running = true;
		} else {
			GameState.instance.running = false;
		}
		if (touches.get(0) != null) {
			Point p = (Point) touches.get(0);
			touchX = p.x;
			touchY = p.y;
		}
	}

	public abstract void tick();
	public abstract void draw(Canvas canvas, Paint paint);
	public abstract void load();
	public abstract void unload();
}
