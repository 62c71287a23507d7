/*
 * Singleton that starts an update thread running UpdateTask and a render thread running
 * RenderTask, and holds the state both read: the current screen, key flags, frame delay and timing
 * figures. addKeyFlag ORs one bit per key code into keyFlags. These bits are cleared after each
 * screen update and whenever setScreen switches screens. When GameState.debug is set,
 * drawDebugOverlay, called from Screen.draw, shows screen size, FPS, memory and a log that
 * appendLog fills with exceptions caught in the loops.
 */
package com.ixvoRix.engine;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.HashMap;

/**
 * Single instance that owns the update and render threads and the per-frame key flags.
 */
public final class GameLoop {
	public static final GameLoop instance;
	private Thread updateThread;
	private Thread renderThread;
	Screen currentScreen;
	private final int pauseMillis = 500;
	/**
	 * Target milliseconds per pass for both threads: 50 gives about 20 passes a second, and
	 * setHighFrameRate's 33 about 30.
	 */
	public int frameDelay = 50;
	/**
	 * Bits for keys seen since the last update pass; several keys in one pass accumulate.
	 */
	int keyFlags = 0;
	private long usedMemoryKb;
	private long totalMemoryKb;
	private int fps;
	private long lastFpsTime;
	/**
	 * Entries are kept newest first, each preceded by a star.
	 */
	private String debugLog = "";
	private HashMap registry;
	private HashMap lookup;
	private HashMap counters;
	long updateStart;
	long updateElapsed;
	/**
	 * Full update pass time including its sleep; drawDebugOverlay derives FPS from it.
	 */
	long updateTotal;
	long renderStart;
	long renderElapsed;

	static {
		instance = new GameLoop();
	}

	private GameLoop() {
		this.registry = new HashMap();
		this.lookup = new HashMap();
		this.counters = new HashMap();
	}

	void appendLog(final String text) {
		if (GameState.debug) {
			this.debugLog = "*" + text + this.debugLog;
		}
	}

	public final void setHighFrameRate() {
		this.frameDelay = 33;
	}

	public final void addKeyFlag(final int keyCode) {
		// Keys arriving before any screen is set are dropped.
		if (this.currentScreen == null) {
			return;
		}
		// Maps the key code to its bit; unknown codes set every bit
		int value = -1;
		switch (keyCode) {
		case 1: {
			value = 32768;
			break;
		}
		case 2: {
			value = 65536;
			break;
		}
		case 4: {
			value = 268435456;
			break;
		}
		case 7: {
			value = 1;
			break;
		}
		case 8: {
			value = 2;
			break;
		}
		case 9: {
			value = 4;
			break;
		}
		case 10: {
			value = 8;
			break;
		}
		case 11: {
			value = 16;
			break;
		}
		case 12: {
			value = 32;
			break;
		}
		case 13: {
			value = 64;
			break;
		}
		case 14: {
			value = 128;
			break;
		}
		case 15: {
			value = 256;
			break;
		}
		case 16: {
			value = 512;
			break;
		}
		case 17: {
			value = 262144;
			break;
		}
		case 18: {
			value = 524288;
			break;
		}
		case 62: {
			value = 131072;
			break;
		}
		case 19: {
			value = 1024;
			break;
		}
		case 20: {
			value = 2048;
			break;
		}
		case 21: {
			value = 4096;
			break;
		}
		case 22: {
			value = 8192;
			break;
		}
		case 23: {
			value = 16384;
			break;
		}
		case 24: {
			value = 67108864;
			break;
		}
		case 25: {
			value = 134217728;
			break;
		}
		case 82: {
			value = 536870912;
			break;
		}
		case 29: {
			value = 1048576;
			break;
		}
		case 30: {
			value = 2097152;
			break;
		}
		case 31: {
			value = 4194304;
			break;
		}
		case 32: {
			value = 8388608;
			break;
		}
		case 34: {
			value = 33554432;
			break;
		}
		case 33: {
			value = 16777216;
			break;
		}
		}
		// For example, key code 19 ORs in 1024, so a pending 1 becomes 1025.
		this.keyFlags |= value;
	}

	public final void drawDebugOverlay(final Canvas canvas, final Paint paint) {
		if (GameState.debug) {
			// Figures are refreshed at most once a second and redrawn unchanged in between.
			if (GameState.currentTime() - this.lastFpsTime > 1000L) {
				// The +1 prevents division by zero. For example, updateTotal 50 gives 1000 / 51 =
				// 19.
				this.fps = (int) (1000L / (this.updateTotal + 1L));
				this.totalMemoryKb = Runtime.getRuntime().totalMemory() / 1024L;
				// Used memory is total minus free, both in kilobytes.
				this.usedMemoryKb = this.totalMemoryKb - Runtime.getRuntime().freeMemory() / 1024L;
				this.lastFpsTime = GameState.currentTime();
			}
			final String info = String.valueOf(String.valueOf(
					"W:" + String.valueOf(Screen.width) + "  H:" + String.valueOf(Screen.height)))
					+ "  FPS:" + String.valueOf(this.fps);
			GameState.textPainter.drawStringOutlined(canvas, paint, info, Screen.width - 6, 5, 6,
					new int[] { 255, 255, 255 }, new int[3]);
			final String mem = new StringBuilder(String.valueOf(this.usedMemoryKb)).append("k / ")
					.append(this.totalMemoryKb).append("k").toString();
			// The second line sits one line height plus 10 below the first.
			GameState.textPainter.drawStringOutlined(canvas, paint, mem, Screen.width - 6,
					GameState.textPainter.lineHeight(paint) + 10, 6,
					new int[] { 255, 255, 255 }, new int[3]);
			if (!this.debugLog.trim().equals("")) {
				GameState.strokeText.drawPagedTextColored(canvas, paint, this.debugLog, Screen.width,
						Screen.height, new int[] { 255, 255, 255 }, new int[3]);
			}
		}
	}

	public final void setScreen(final Screen screen) {
		// Setting the same screen again keeps pending key flags.
		if (this.currentScreen != screen) {
			this.currentScreen = screen;
			this.keyFlags = 0;
		}
	}

	public final void start() {
		final GameLoop loop = GameLoop.instance;
		// Both fields are reset first, so every call creates and starts a new pair of threads.
		loop.updateThread = null;
		loop.renderThread = null;
		if (loop.updateThread == null) {
			loop.updateThread = new Thread(new UpdateTask(this));
			loop.updateThread.setPriority(Thread.MAX_PRIORITY);
			loop.updateThread.start();
		}
		if (loop.renderThread == null) {
			loop.renderThread = new Thread(new RenderTask(this));
			loop.renderThread.setPriority(Thread.NORM_PRIORITY);
			loop.renderThread.start();
		}
	}
}
