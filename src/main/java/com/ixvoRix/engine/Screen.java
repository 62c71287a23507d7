/*
 * Base class for game screens. UpdateTask calls update, then postUpdate, then draw on each pass,
 * and RenderTask calls tick separately. draw renders one frame into BitmapCache.lastBitmap by
 * clearing it to black, calling the subclass's onDraw and adding the debug overlay, and then asks
 * the main view to draw. Static fields hold the per-pass touch point snapshot, the logical screen
 * size and the surface size used to scale touches.
 */
package com.ixvoRix.engine;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.ixvoRix.assets.BitmapCache;

import java.util.TreeMap;

public abstract class Screen {
	/**
	 * Copied from MainView's touch map at the start of each update pass, with the same keys.
	 */
	public static TreeMap points;
	public static int scaleMode;
	public static int width;
	public static int height;
	public static int surfaceWidth;
	public static int surfaceHeight;
	private Canvas canvas;
	private Paint paint;
	private Typeface typeface;

	static {
		Screen.points = new TreeMap();
		Screen.width = 0;
		Screen.height = 0;
		Screen.surfaceWidth = 0;
		Screen.surfaceHeight = 0;
	}

	public Screen() {
		this.canvas = null;
		this.paint = null;
		this.typeface = null;
	}

	/**
	 * Makes this the active screen; switching screens clears pending key flags.
	 */
	public void register() {
		GameLoop.instance.setScreen(this);
	}

	public final void draw() {
		if (BitmapCache.lastBitmap != null) {
			if (this.canvas == null) {
				// Created once and bound to whichever bitmap was set then; a later lastBitmap is
				// not picked up by this screen.
				this.canvas = new Canvas(BitmapCache.lastBitmap);
				// Clears no paint flags and sets anti-aliasing and bitmap filtering (1 | 2) on
				// every draw.
				this.canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
			}
			if (this.paint == null) {
				this.paint = new Paint();
			}
			// The font asset is loaded once, and only when custom fonts are enabled.
			if (GameState.useCustomFont && this.typeface == null) {
				this.typeface = Typeface.createFromAsset(GameState.resources.getAssets(),
						"font/fontbf.ttf");
			}
			// Save and restore keep clips or transforms applied in onDraw from carrying into the
			// next frame.
			this.canvas.save();
			if (this.typeface != null) {
				this.paint.setTypeface(this.typeface);
			}
			this.paint.setStyle(Paint.Style.STROKE);
			this.paint.setTextSize(GameState.textSize);
			this.paint.setAntiAlias(true);
			GameState.fillBlackRect(this.canvas, this.paint,
					new Rect(0, 0, Screen.width, Screen.height));
			this.onDraw(this.canvas, this.paint);
			// The overlay comes after onDraw so it sits on top.
			GameLoop.instance.drawDebugOverlay(this.canvas, this.paint);
			if (GameState.debug) {
				this.paint.setColor(Color.WHITE);
				this.paint.setStyle(Paint.Style.STROKE);
				// The debug border is drawn one pixel in from the right and bottom so it stays
				// inside the bitmap.
				this.canvas.drawRect(new Rect(0, 0, Screen.width - 1, Screen.height - 1), this.paint);
			}
			this.canvas.restore();
			GameState.mainView.draw();
		}
	}

	public abstract void onDraw(final Canvas canvas, final Paint paint);

	public abstract void update();

	public abstract void postUpdate();

	public abstract void tick();
}
