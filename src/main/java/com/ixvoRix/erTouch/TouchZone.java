/*
 * Tracks one pointer over a rectangle given by its centre and size, reading the shared pointer map
 * each frame. Each update call first looks for a pointer inside the rectangle and adopts its id.
 * On later calls it marks the zone pressed until that pointer disappears or leaves the rectangle,
 * and then it flags a release. isDown and isClicked read that state and clear the release flag.
 */
package com.ixvoRix.erTouch;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.ixvoRix.engine.GameState;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * A class to encapsulate a clickable button.
 * Supporting multiple buttons is the client's responsibility.
 *
 */
public final class TouchZone {

	private Point pointer = new Point();
	private boolean pressed = false;
	private int trackedId = -1; //default value for no pointers
	private boolean released;

	private int centerX = 0;
	private int centerY = 0;
	private int width    = 2;
	private int height   = 2;
	
	public final void setBounds(int c_x, int c_y, int w, int h) {
		centerX = c_x;
		centerY = c_y;
		width = w;
		height = h;
	}
	
	public final void draw(Canvas c, Paint p) {
		if (GameState.debug) {
			p.setStyle(Paint.Style.STROKE);
			p.setColor(Color.rgb(255,0,0));
			c.drawRect(new Rect(centerX - width/2, centerY - height/2,
							 centerX + width/2, centerY + height/2),
					   p);
		}
	}
	
	public final void update(TreeMap touchPoints) {
		
					// When several pointers lie inside, the last one in the map's ascending id
					// order is adopted, and pressed stays false for this frame.
					if (trackedId == -1) {
						// Attempt to wrap a new pointer
						pressed = false;
						Set s = touchPoints.entrySet();
						Iterator i = s.iterator();
						Map.Entry me;
						while(i.hasNext()) {
							Point p = null;
							me = (Map.Entry)i.next();
							p = (Point)me.getValue();

							if (GameState.effects.isInside(centerX - width/2, centerY - height/2,
											   width, height,
											   p.x, p.y))
								trackedId = (Integer)me.getKey();
						}
						return;
					}

					pressed = true;
					Point p = (Point)touchPoints.get(trackedId);
					if (p != null) {
						if (GameState.effects.isInside(centerX - width/2, centerY - height/2,
									   width, height,
									   p.x, p.y))
							return;
					}
					// Unwrap pointer
					trackedId = -1;
					released = true;
	}
	
	public final boolean isDown() {
		// Reading isDown consumes a pending release, so a later isClicked call returns false.
		released = false;
		
		return pressed;
	}
	
	public final boolean isClicked() {
	  
		boolean down = pressed && released;
		released = false;

		return down;
	}
}
