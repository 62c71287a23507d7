/*
 * Static holder of engine-wide objects and settings: resources, the main view, drawing helpers,
 * the debug and running flags, text size, point scaling switches and one shared Random. The loop
 * threads keep going only while running is true, and debug turns on the overlay and log. Helper
 * methods give random ints, wall-clock time and a black rectangle fill.
 */
package com.ixvoRix.engine;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Vibrator;

import com.ixvoRix.assets.Effects;
import com.ixvoRix.assets.Painter;
import com.ixvoRix.assets.Placeholder;
import com.ixvoRix.assets.TextPainter;
import com.ixvoRix.assets.TextRenderer;
import com.ixvoRix.erTouch.MainView;

import java.util.Random;

public final class GameState {
	public static Resources resources;
	public static MainView mainView;
	public static Painter painter;
	public static TextRenderer strokeText;
	public static Placeholder placeholder;
	public static Effects effects;
	public static TextPainter textPainter;
	public static boolean debug;
	public static boolean running;
	public static boolean useCustomFont;
	public static int textSize;
	public static boolean scalePoints;
	public static float scaleX;
	public static float scaleY;
	public static float density;
	public static Vibrator vibrator;
	private static Random random;

	static {
		painter = new Painter();
		strokeText = new TextRenderer();
		placeholder = new Placeholder();
		effects = new Effects();
		textPainter = new TextPainter();
		debug = false;
		running = false;
		useCustomFont = false;
		textSize = 20;
		scalePoints = false;
		scaleX = 0.0f;
		scaleY = 0.0f;
		density = 0.0f;
		vibrator = null;
		random = new Random();
	}

	/**
	 * upperBound must be non-zero, or the remainder throws ArithmeticException; a positive bound
	 * gives at most upperBound - 1.
	 */
	public static int randomBelow(int upperBound) {
		return Math.abs(GameState.random.nextInt()) % upperBound;
	}

	/**
	 * Equal bounds return 0, not min. Otherwise the span is |max - min| starting at min: (3, 7)
	 * gives 3 to 6, and (7, 3) gives 7 to 10.
	 */
	public static int randomBetween(int min, int max) {
		if (Math.abs(min - max) == 0) {
			return 0;
		}
		return Math.abs(GameState.random.nextInt()) % Math.abs(max - min) + min;
	}

	public static long currentTime() {
		return System.currentTimeMillis();
	}

	public static void setResources(Resources r) {
		GameState.resources = r;
	}

	/**
	 * The paint keeps the fill style and black color after this call.
	 */
	public static void fillBlackRect(Canvas c, Paint p, Rect rect) {
		p.setStyle(Paint.Style.FILL);
		p.setColor(Color.BLACK);
		c.drawRect(rect, p);
	}
}
