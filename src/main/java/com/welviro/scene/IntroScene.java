package com.welviro.scene;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.ixvoRix.assets.BitmapCache;
import com.ixvoRix.assets.Painter;
import com.ixvoRix.engine.GameState;
import com.ixvoRix.engine.Screen;
import com.welviro.game2.GameText;
import com.welviro.game2.Palette;
import com.welviro.main.ERActivity;

import java.util.ArrayList;

public final class IntroScene extends com.ixvoRix.engine.Screen {

	/*
	 * Static Variables
	 */

	private static int[] colors = { 255, 255, 255 };
	public static int targetStage;
	public static int phase;

	/*
	 * Loading Bar Progress
	 */
	
	private long lastTime;
	private long now;
	private int targetProgress = 0;
	private int progress = 0;
	private int maxProgress = 100;

	// The length of time of increment = 1500 ms

	private int intervalMs = 1500;

	/*
	 * Bitmap Loading Pack
	 */

	private int[] imageIds = { 2, 3 };
	private int[] extraImageIds = { 1 };

	private ArrayList imageList = new ArrayList();
	private ArrayList extraImageList = new ArrayList();

	private void refillLists() {

		imageList.clear();
		extraImageList.clear();
		

		// Populate imageList & extraImageList

		for (int i : imageIds) {
			imageList.add(new Integer(i));
		}

		for (int i : extraImageIds) {
			extraImageList.add(new Integer(i));
		}

		// Hand both lists to BitmapCache.loadBitmapPack

		BitmapCache.loadBitmapPack(imageList, extraImageList, 0);
	}

	/*
	 * Scrolling Text
	 */

	int textIndex = GameState.randomBelow(GameText.tips.length);
	int textX = width;
	int textY = 20;

	/*
	 * Constructors
	 */

	public IntroScene() {

		// Initial bitmap loading

		refillLists();
		targetStage = 0;
	}

	/*
	 * Methods
	 */

	public static void randomizeColors() {
		colors[0] = GameState.randomBelow(255);
		colors[1] = GameState.randomBelow(255);
		colors[2] = GameState.randomBelow(255);
	}

	@Override
	public final void register() {
		// reset the loading progress bar

		targetProgress = 0;
		progress = 0;
		super.register();
	}

	@Override
	public final void onDraw(Canvas g, Paint p) {

		// Draw debug text of progress

		p.setColor(Color.rgb(0, 255, 0));
		g.drawText(progress + "", 20, 20, p);

		// Move the shown progress towards the target

		if (progress < targetProgress) {
			// The bar jumps 5 per frame only for the final catch-up once loading has finished.
			// Otherwise it creeps by 1. For example, a target of 100 with progress at 40 takes 12
			// frames.
			if (targetProgress - progress >= 5 && targetProgress == maxProgress) {
				progress += 5;
			} else {
				progress++;
			}
		}

		switch (phase) {
		case 0:

			// Draw phase 0
			/*
			 * Static Elements
			 * 
			 * IMG 1
			 * IMG 2
			 */

			// Draw IMG 1

			Painter.drawBitmap(g, p, BitmapCache.getBitmap(1),
					Screen.width / 2,
					Screen.height / 2, 0);

			// Draw IMG 2

			Painter.drawBitmap(g, p, BitmapCache.getBitmap(2),
					Screen.width / 2, 451, 0);

			// Draw progress bar

			g.save();
			// The clip reveals the bar image from x=166 across 465 px in proportion to progress.
			// At 50 it reveals 232 px, so the right edge is x=398.
			g.clipRect(166, 441, progress * 465 / 100 + 166, 441 + 21);
			Painter.drawBitmap(g, p, BitmapCache.getBitmap(3),
					166 + 465 / 2, 451, 0);
			g.restore();

			// Scrolling text

			GameState.textPainter
					.drawStringOutlined(g, p, GameText.prefix + GameText.tips[textIndex],
							textX, textY, 5,
							Palette.limeColor,
							Palette.violetColor);

			textX -= 6;

			// The text scrolls 6 px per frame. Once it is fully off the left edge it restarts at
			// the right with a newly chosen tip.
			if (textX <= -GameState.textPainter.stringWidth(p,
					GameText.prefix + GameText.tips[textIndex])) {
				textX = width;
				textIndex = GameState.randomBelow(GameText.tips.length);
			}

			break;

		case 1:
		case 2:

			// Draw phase 1 or 2

			/*
			 * Transient Elements
			 * 
			 * Image Fade Header
			 */

			// Fade the image out as progress grows

			p.setColor(Color.BLACK);
			g.drawRect(0, 0, width, height, p);
			// Progress stays between 0 and 100, so the alpha runs from 255 down to 55 and never
			// goes negative.
			p.setAlpha(255 - progress * 2);

			Painter.drawBitmap(g, p,
					com.welviro.data.GameState.instance
					.getSnapshot(), 
					Screen.width / 2, Screen.height / 2, 0);
			p.setAlpha(255);

			break;

		}

		p.setColor(Color.rgb(0, 255, 0));

		switch (targetStage) {
		case 1:
			break;
		case 2:
			break;
		case 3:
			break;
		default:
			break;
		}
	}

	@Override
	public final void update() {
	}

	@Override
	public final void postUpdate() {
		if (!ERActivity.instance.busy) {
			// A stage switch happens only when loading is idle and the shown bar has reached 100.
			// The target stage picks which stage is shown.
			if (progress == maxProgress) {
				switch (targetStage) {
				case 1:
					ERActivity.instance.updateStage1();
					break;
				case 2:
					ERActivity.instance.updateStage2();
					break;
				case 3:
					ERActivity.instance.updateStage3();
					break;
				default:
					break;
				}
			}
		}

		if (!ERActivity.instance.busy) {
			targetProgress = maxProgress;
		} else {
			// While loading is still in progress, the target advances once every intervalMs and
			// only while it is at most 90, so it cannot pass 100 before loading ends.
			if (targetProgress <= maxProgress - 10) {
				now = System.currentTimeMillis();
				if (now - lastTime >= intervalMs) {
					lastTime = now;
					targetProgress += GameState.randomBelow(2) + 9;
				}
			}
		}
	}

	@Override
	public final void tick() {
	}
}
