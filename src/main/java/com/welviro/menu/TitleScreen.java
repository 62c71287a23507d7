/*
 * Shows the title menu with two buttons that both start the game. One turns sound and music on and
 * initialises the sound manager; the other turns both off. state selects what draw, handleTouch
 * and tick do: in the wait state nothing is drawn or handled, and tick counts up to timerLimit
 * before switching to ready. load enters the ready state directly and resets the background frame.
 */
package com.welviro.menu;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.welviro.data.BackgroundRenderer;
import com.ixvoRix.assets.BitmapCache;
import com.welviro.game2.Flags;
import com.welviro.game2.SoundManager;
import com.welviro.game2.TouchPanels;
import com.welviro.game2.GameState;
import com.welviro.scene.StartScene;

import java.util.ArrayList;

// ===== 標題畫面 =====

/** 遊戲標題畫面與主選單 */
public final class TitleScreen extends ScreenBase {

	/**
	 * Holds waitState or readyState; in this class only enterReady assigns it.
	 */
	public int state;

	private int[] imageIds = new int[] {
	};

	private int[] extraImageIds = new int[] {
		0
	};

	private ArrayList imageList = new ArrayList();
	private ArrayList extraImageList = new ArrayList();

	private int timer;
	private int timerLimit;

	/**
	 * Final ints with constant initialisers are compile-time constants, which is what lets the
	 * switch statements use them as case labels.
	 */
	public final int waitState = 0;
	public final int readyState = 1;

	/**
	 * Each entry into the ready state also calls resetFrame on the shared background renderer.
	 */
	private void enterReady() {
		state = readyState;
		BackgroundRenderer.instance.resetFrame();
	}

	@Override
	public final void draw(Canvas canvas, Paint paint) {

		switch (state) {
			case waitState:
				break;
			case readyState:
				BackgroundRenderer.instance.drawBackground(canvas, paint);
				break;
		}

		switch (state) {
			case waitState:
				break;
			case readyState: {
				TouchPanels.instance.exitTouch.draw(canvas, paint);
				TouchPanels.instance.startTouch.draw(canvas, paint);
			}
			break;
		}
	}

	@Override
	public final void handleTouch() {

		super.handleTouch();
		if (touches.get(0) != null) {
			GameState.instance.running = true;
		} else {
			GameState.instance.running = false;
		}

		switch (state) {

			case waitState:
				break;
			case readyState: {
				// 開啟音效按鈕
				TouchPanels.instance.exitTouch.setBounds(112, 418, 190, 90);
				TouchPanels.instance.exitTouch.update(touches);
				// init runs before playMusic, and both run before startGame, so the sound manager
				// is set up before music plays and before the game starts.
				if (TouchPanels.instance.exitTouch.isClicked()) {
					Flags.soundOn = true;
					Flags.musicOn = true;
					SoundManager.instance.init();
					SoundManager.instance.playMusic();
					StartScene.startGame();
				} else {
					// 關閉音效按鈕
					TouchPanels.instance.startTouch.setBounds(688, 418, 190, 90);
					TouchPanels.instance.startTouch.update(touches);
					// This path turns both flags off and never calls SoundManager.init.
					if (TouchPanels.instance.startTouch.isClicked()) {
						Flags.soundOn = false;
						Flags.musicOn = false;
						StartScene.startGame();
					}
				}
			}
			break;
		}
	}

	@Override
	public final void tick() {

		switch (state) {

			case waitState:
				// With timerLimit 50 the wait lasts 51 ticks: 50 increments, then the tick that
				// resets the timer and enters ready.
				if (timer < timerLimit) {
					timer++;
				} else {
					timer = 0;
					enterReady();
				}
				break;
		}
	}

	@Override
	public final void load() {
		imageList.clear();
		extraImageList.clear();
		for (int i = 0; i < imageIds.length; i++) {
			imageList.add(new Integer(imageIds[i]));
		}
		for (int i = 0; i < extraImageIds.length; i++) {
			extraImageList.add(new Integer(extraImageIds[i]));
		}
		BitmapCache.loadBitmapPack(imageList, extraImageList, 1);
		super.resetState();
		// The screen opens already in the ready state; timer and timerLimit only matter if state
		// is later set to waitState.
		enterReady();
		timer = 0;
		timerLimit = 50;

		TouchPanels.instance.reset();
	}

	@Override
	public final void unload() {
		BitmapCache.releaseUnused(imageList, extraImageList);
	}
}
