/*
 * Runnable that, while GameState.running is true, calls tick on GameLoop's current screen, then
 * sleeps the rest of frameDelay (at least 1 ms). Exceptions are printed and logged, and the loop
 * continues.
 */
package com.ixvoRix.engine;

final class RenderTask implements Runnable {
	final GameLoop loop;

	RenderTask(final GameLoop owner) {
		this.loop = owner;
	}

	@Override
	public final void run() {
		while (GameState.running) {
			GameLoop g = GameLoop.instance;
			try {
				g.renderStart = GameState.currentTime();
				if (g.currentScreen != null) {
					g.currentScreen.tick();
				}
				g.renderElapsed = GameState.currentTime() - g.renderStart;
				Thread.sleep(Math.max(1L, g.frameDelay - g.renderElapsed));
			} catch (Exception ex) {
				ex.printStackTrace();
				g.appendLog(ex.toString());
			}
		}
	}
}
