/*
 * Base for scenes that draw, update, load and release resources. reset copies the screen size from
 * Screen. handleTouch reads Screen.points, sets GameState's running flag by whether a first touch
 * exists, updates GameState, and stores that touch's position.
 */
package com.welviro.scene2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.ixvoRix.engine.Screen;
import com.welviro.game2.GameState;

import java.util.TreeMap;

public abstract class Scene {   
	
	public int pointX, pointY;
	public int screenWidth, screenHeight;
	public TreeMap touchPoints;
	
    public abstract void draw(Canvas c, Paint p);
    public abstract void update();
    public abstract void init();   
    public abstract void release(); 
    
    public void handleTouch() {
		touchPoints = Screen.points;
		if(touchPoints.get(0) != null) {
			GameState.instance.running = true;
		}
		else {
			GameState.instance.running = false;
		}
		// Runs after running is set for this frame, so a new touch plays its sound once.
		GameState.instance.update();
		// Without a touch, pointX and pointY keep their last values.
		if(touchPoints.get(0) != null) {
			Point p = (Point) touchPoints.get(0);
			pointX = p.x;
			pointY = p.y;
		}
	}
    
    public final void reset() {
    	pointX = pointY = 0;
    	screenWidth = Screen.width;
    	screenHeight = Screen.height;
    }
}
