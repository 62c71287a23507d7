/*
 * Draws the engine's last rendered bitmap onto an Android surface and turns touch and key input
 * into shared state for the game loop. Touch positions go into the static touchPoints map, keyed
 * by pointer id, which is locked during each change and trimmed to ids below maxPointers. Key
 * presses go to GameLoop. surfaceChanged records the surface size and the centring offsets that
 * draw uses later.
 */
package com.ixvoRix.erTouch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ixvoRix.assets.BitmapCache;
import com.ixvoRix.engine.GameLoop;
import com.ixvoRix.engine.GameState;
import com.ixvoRix.engine.Screen;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class MainView extends SurfaceView implements SurfaceHolder.Callback
{
	
	private PaintFlagsDrawFilter drawFilter;
	private int offsetX, offsetY;
	
	/**
	 * Maps pointer id to a Point in view pixels; it is static and shared between threads, so code
	 * that changes it holds its lock, as onTouchEvent does.
	 */
	public static TreeMap touchPoints = new TreeMap();
	private Paint paint;
	
	/**
	 * Map keys are unique, so at most one entry is removed, and an unknown id leaves the map
	 * unchanged.
	 */
	private static void removePointer(Integer pointerId) {
		Iterator itr = touchPoints.keySet().iterator();
		Integer key;
		while (itr.hasNext()) {
			key = (Integer) itr.next();
			if (key.equals(pointerId)) {
				itr.remove();
			}
		}
	}
	
	private final int maxPointers = 2;
	ArrayList stalePointerIds = new ArrayList();
	
	// Drops every tracked pointer whose id is maxPointers or higher.
	private void pruneTouches() {
		// Ids are gathered first and removed in a second pass, because removing entries through
		// removePointer while this entrySet iterator is open would invalidate it.
		stalePointerIds.clear();
		Iterator itr = touchPoints.entrySet().iterator();
		Map.Entry<Integer,Point> me;
		while (itr.hasNext()) {
			me = (Map.Entry<Integer,Point>) itr.next();
			if (me.getKey() >= maxPointers) {
				stalePointerIds.add(me.getKey());
			}
		}
		itr = stalePointerIds.iterator();
		Integer removeId;
		while (itr.hasNext()) {
			removeId = (Integer) itr.next();
			removePointer(removeId);
		}
	}
	
	SurfaceHolder holder = null;

	/**
	 * Only this constructor fetches the holder and registers the callbacks; the other two leave
	 * holder null, so draw then posts nothing.
	 */
	public MainView(Context context) {
		super(context);
		holder = getHolder();
		holder.addCallback(this);
	}

	public MainView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void draw(){
		// lockCanvas can return null while the surface is not ready; the frame is then skipped,
		// and unlockCanvasAndPost runs only after a successful lock.
		Canvas canvas = holder != null ? holder.lockCanvas() : null;

		if (holder != null && canvas != null) {
			
			if (drawFilter == null)
				drawFilter = new PaintFlagsDrawFilter(0,
						Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			canvas.setDrawFilter(drawFilter);

			if (paint == null)
				paint = new Paint();
			
			paint.reset();
			paint.setAntiAlias(true);
			paint.setColor(Color.BLACK);

			if (BitmapCache.lastBitmap != null) {
				// For scale mode 0 the last bitmap is drawn unscaled at the centring offset from
				// surfaceChanged. For 1 it is stretched over the whole surface.
				switch (Screen.scaleMode) {
				case 0:
					canvas.drawBitmap(BitmapCache.lastBitmap, offsetX, offsetY, paint);
					break;
				case 1:
					GameState.painter.drawScaled(canvas,
						paint, BitmapCache.lastBitmap,
						0,0, Screen.surfaceWidth, Screen.surfaceHeight);
					break;
				default:
					break;
				}
			}

			holder.unlockCanvasAndPost(canvas);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is recorded, but volume keys return false so the system still changes the
		// volume.
		GameLoop.instance.addKeyFlag(keyCode);
		
		boolean consumed;

		switch(keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
				consumed = false;
				break;
			default:
				consumed = true;
				break;
		}
		return consumed;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int pointerId;
		// getAction keeps the pointer index in its high bits, so ACTION_POINTER_DOWN and
		// ACTION_POINTER_UP match only pointer index 0, and the POINTER_2 constants match only
		// index 1.
		int action = event.getAction();
		int touchX, touchY;
		int i, count = event.getPointerCount();

		// An event carrying more than maxPointers pointers is ignored entirely, including any up
		// action, so positions already stored stay as they were. The map is locked while it
		// changes, since the update thread copies it.
		if (count <= maxPointers) {
		synchronized (touchPoints) {
		switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_2_DOWN:
			case MotionEvent.ACTION_MOVE:
				for (i=0; i<count; i++) {
					pointerId = event.getPointerId(i);
						// A new id is skipped when the map already holds at least count pointers,
						// while known ids still update. Example: the map holds {0,1} and a
						// two-pointer event carries ids 1 and 2, so id 1 moves and id 2 is
						// dropped.
						if (!(touchPoints.size() >= count
								&& touchPoints.get(pointerId)==null)) {
							touchX = (int) event.getX(i);
							touchY = (int) event.getY(i);
							touchPoints.put(pointerId, new Point(touchX,touchY));
						}
					}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touchPoints.clear();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				if (0 < count) {
					removePointer(event.getPointerId(0));
				}
				break;
			case MotionEvent.ACTION_POINTER_2_UP:
				if (1 < count) {
					removePointer(event.getPointerId(1));
				}
				break;
		}

		pruneTouches();
		}
		}
		return true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder,
			int format,
			int width,
			int height) {
		Screen.surfaceWidth = width;
		Screen.surfaceHeight = height;
		
		// Centres a Screen.width by Screen.height bitmap: an 800x480 surface and a 640x400 screen
		// give offsets 80 and 40, and a smaller surface gives negative offsets.
		offsetX = (Screen.surfaceWidth - Screen.width)/2;
		offsetY = (Screen.surfaceHeight - Screen.height)/2;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
