package com.ixvoRix.engine;

import android.graphics.Point;

import com.ixvoRix.erTouch.MainView;

import java.util.Map;
import java.util.Set;

/**
 * Per pass: snapshots touches, runs update, clears key flags, then postUpdate and draw.
 */
final class UpdateTask implements Runnable {
	final GameLoop loop;

	UpdateTask(final GameLoop owner) {
		this.loop = owner;
	}

	@Override
	public final void run() {
		while (GameState.running) {
			final GameLoop g = GameLoop.instance;
			try {
				g.updateStart = GameState.currentTime();
				if (g.currentScreen != null) {
					Screen.points.clear();
					// A copy is taken so the screen sees a stable set during the whole pass; MainView
					// changes the map under the same lock.
					synchronized (MainView.touchPoints) {
						Screen.points.putAll(MainView.touchPoints);
					}
					if (GameState.scalePoints) {
						for (final Map.Entry e : (Set<Map.Entry>) Screen.points.entrySet()) {
							final Point p = (Point) e.getValue();
							final Point p2 = new Point();
							// Maps surface coordinates to screen size, e.g. surfaceWidth 480, width 960:
							// x 100 becomes 200. surfaceWidth and surfaceHeight must be non-zero.
							p2.x = p.x * Screen.width / Screen.surfaceWidth;
							p2.y = p.y * Screen.height / Screen.surfaceHeight;
							e.setValue(p2);
						}
					}
					g.currentScreen.update();
					// Flags are cleared only after update, before postUpdate.
					g.keyFlags = 0;
					g.currentScreen.postUpdate();
					g.currentScreen.draw();
				}
				g.updateElapsed = GameState.currentTime() - g.updateStart;
				// Sleeps the rest of the frame, at least 1 ms even when the pass overran.
				Thread.sleep(Math.max(1L, g.frameDelay - g.updateElapsed));
				g.updateTotal = GameState.currentTime() - g.updateStart;
			} catch (Exception ex) {
				ex.printStackTrace();
				g.appendLog(ex.toString());
			}
		}
	}
}
