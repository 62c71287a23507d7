/*
 * Runs the game's main menu. init loads the bitmaps, reads the screen size and resets every
 * animated value, so it must run before draw, update or handleTouch. The state field picks between
 * the menu itself (STATE_NONE, handled by each default branch) and two background scenes drawn by
 * BackgroundRenderer. Inside the menu, phase steps through an intro in which parts slide in one
 * after another. From phase 6 the menu takes input and spawns bursts of RotatingFade projectiles
 * from two fixed points. draw also removes projectiles that have finished.
 */
package com.welviro.scene2;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.ixvoRix.assets.BitmapCache;
import com.ixvoRix.assets.Painter;
import com.ixvoRix.engine.GameState;
import com.welviro.data.AnimationFrames;
import com.welviro.data.BackgroundRenderer;
import com.welviro.effect.RotatingFade;
import com.welviro.game2.SoundManager;
import com.welviro.game2.TouchPanels;
import com.welviro.main.ERActivity;
import com.welviro.scene.MenuScene;

import java.util.ArrayList;

public final class MainMenuScene extends Scene {	
	private final int STATE_NONE = -1;
	private final int STATE_IDLE = 0;
	private final int STATE_FIRST = 1;
	private final int STATE_SECOND = 2;
	private int state;
	/**
	 * States 1 and 2 pass state - 1 (0 or 1) to the background renderer. Other values only change
	 * the field, so going back to STATE_NONE leaves the renderer's scene unchanged.
	 */
	private void setState(int n) {
		state = n;
		switch(state) {
			case STATE_FIRST:
				//Background
				BackgroundRenderer.instance.setScene(STATE_FIRST - 1);
			break;
			case STATE_SECOND:
				//Background
				BackgroundRenderer.instance.setScene(STATE_SECOND - 1);
			break;
			default:
			break;
		}
	}
	
	//////////////////////////////
	//Animations
	//////////////////////////////
	private int angle, angleIndex;
	/**
	 * spawnTimer counts frames up to spawnInterval before a burst starts; shotTimer counts frames
	 * between shots within a burst.
	 */
	private int spawnTimer, spawnInterval;
	private int shotInterval, shotTimer;
	private int spawnState;
	/**
	 * The two emitters; the second one fires at the mirrored angle 180 - angle.
	 */
	private int[][] spawnPoints = new int[][] {{597,115},{641,115}};
	/**
	 * Sweep bounds in degrees. angleIndex 0 sweeps upward from 50 and index 1 sweeps downward from
	 * 130, each moving 10 per shot.
	 */
	private int[] angleRange = new int[] {50, 130};
	/**
	 * Holds RotatingFade objects; entries are removed in draw once isFinished reports true.
	 */
	private ArrayList projectiles = new ArrayList();
	
	/**
	 * Either 0 or 1, flipped by toggleSelection and read by the confirm button.
	 */
	private int selection;
	/**
	 * Cycles 0..14 from phase 5 on; draw uses animFrame/3, so bitmap 103 shows frames 0..4, each
	 * for three updates.
	 */
	private int animFrame;
	/**
	 * 0 first sprite slides in, 1 title slides in, 2 image grows, 3 right panel slides, 4 left
	 * button slides, 5 selection transition, 6 interactive.
	 */
	private int phase;
	
	private int spriteX, spriteTargetX, spriteY;
	private int spriteSpeed, spriteAccel;
	private int spriteFrames;
	private int sprite2X, sprite2TargetX, titleY;
	private int sprite2Speed, sprite2Accel;
	private int phase1Frames;
	/**
	 * Height in tenths (0..10) of bitmap 99 while it grows in phase 2.
	 */
	private int scale;
	private int panelX, panelTargetX, panelY;
	private int panelSpeed, panelAccel;
	private int panelFrames;	
	private int buttonX, buttonTargetX, buttonY;
	private int buttonSpeed, buttonAccel;
	private int buttonFrames;
	/**
	 * Stays -1 until phase 5, then counts 0..5 to choose the transition frames.
	 */
	private int frameIndex;

	/**
	 * Works only in phase 6. It drops back to phase 5 and restarts frameIndex, so the transition
	 * frames play again before input is accepted.
	 */
	private void toggleSelection() {
		if(phase != 6) return;
		phase = 5;
		frameIndex = 0;
		selection = 1 - selection;
	}
	
	@Override
	public final void init() {
		resourceList.clear();
		extraResourceList.clear();
		
		for (int i = 0; i < resourceIds.length; i++) {
			resourceList.add(new Integer(resourceIds[i]));
		}
		for (int i = 0; i < extraResourceIds.length; i++) {
			extraResourceList.add(new Integer(extraResourceIds[i]));
		}
		
		//Loading animation frames
		for (int i = 0; i < AnimationFrames.sceneFrames.length; i++) {
			resourceList.add(new Integer(AnimationFrames.sceneFrames[i]));
		}		
		
		BitmapCache.loadBitmapPack(resourceList, extraResourceList, 3);
					
		//Screen size
		super.reset();
		//Background
		setState(STATE_NONE);
		
		///////////////////
		//Animations
		///////////////////
		selection = 0;
		animFrame = 0;
		phase = 0;
		// Each moving part starts off screen and is clamped at its target. Its speed is constant
		// at first, then grows by its accel every frame: for this sprite it is 3 for the first
		// eight moves, then 11, 19, 27 and so on.
		spriteX = -171;
		spriteTargetX = 171;
		spriteY = 321;
		spriteSpeed = 3;
		spriteAccel = 8;
		spriteFrames = 0;
		sprite2X = screenWidth + 250;
		sprite2TargetX = screenWidth - 250;
		titleY = 74;
		sprite2Speed = 4;
		sprite2Accel = 10;
		phase1Frames = 0;
		scale = 0;
		panelX = screenWidth + 30;
		panelTargetX = 765;
		panelY = 375;
		panelSpeed = 2;
		panelAccel = 10;
		panelFrames = 0;
		buttonX = -30;
		buttonTargetX = 419;
		buttonY = panelY;
		buttonSpeed = 6;
		buttonAccel = 16;
		buttonFrames = 0;
		frameIndex = -1;
		projectiles.clear();
		spawnState = 0;
		// The first burst waits a full random interval, just like later ones.
		spawnTimer = spawnInterval = GameState.randomBetween(20, 100);
		shotTimer = shotInterval = GameState.randomBetween(3, 8);
		TouchPanels.instance.reset();	
	}
	
	private int[] resourceIds = new int[] {
			5, 6, 7, 8, 9, 10, 11, 12, 97, 98, 99, 100, 101, 102, 103, 106, 114
			};
	private int[] extraResourceIds = new int[] {
			4
			};
	private ArrayList resourceList = new ArrayList();
	private ArrayList extraResourceList = new ArrayList();
	@Override
	public final void draw(Canvas c, Paint p) {
		//Main draw
		switch(state) {
			case STATE_IDLE:
			break;
			case STATE_FIRST:
				//Background
				BackgroundRenderer.instance.drawScene(c, p);			
			break;
			case STATE_SECOND:
				//Background
				BackgroundRenderer.instance.drawScene(c, p);			
			break;
			default:
				// Menu drawing: background bitmap 4 centred on the screen, then the animated parts
				// at their current positions.
				Painter.drawBitmap(c, p, BitmapCache.getBitmap(4), screenWidth/2, screenHeight/2, 0);				
				Painter.drawBitmap(c, p, BitmapCache.getBitmap(106), 57, 49, 0);
				GameState.painter.drawFrame(c, p, BitmapCache.getBitmap(103), 575, 451, animFrame/3, 5);
				Painter.drawBitmap(c, p, BitmapCache.getBitmap(97), spriteX, spriteY, 0);
				Painter.drawBitmap(c, p, BitmapCache.getBitmap(98), sprite2X, titleY, 0);
				int width = BitmapCache.getBitmap(99).getWidth();
				// Scaled height keeps the image centred on y 376; with a bitmap 80 high and scale
				// 5, it is drawn 40 high starting at y 356.
				int height = BitmapCache.getBitmap(99).getHeight()*scale/10;
				GameState.painter.drawScaled(c, p, BitmapCache.getBitmap(99), screenWidth/2 - width/2, 376 - height/2, width, height);
				//Buttons
				Painter.drawBitmap(c, p, BitmapCache.getBitmap(100), panelX, panelY, 0);
				// Same panel bitmap 100 drawn through the transformed call with argument 4, at the
				// left button's position.
				Painter.drawBitmapTransformed(c, p, BitmapCache.getBitmap(100), buttonX, buttonY, 0, 4);
		
				//Level selection buttons
				if(phase == 5) {
					// frameIndex 0 and 1 show bitmap 6 at the current selection. Indexes 2..5 map
					// through (frameIndex-2)/2 + 101 to bitmaps 101, 101, 102, 102.
					if(frameIndex < 2) {
						GameState.painter.drawFrame(c, p, BitmapCache.getBitmap(6), 591, 375, selection, 2);
					}
					else {
						Painter.drawBitmap(c, p, BitmapCache.getBitmap((frameIndex-2)/2 + 101), 592, 375, 0);					
					}				
				}
				if(phase == 6) {
					GameState.painter.drawFrame(c, p, BitmapCache.getBitmap(5), 591, 375, selection, 2);
				}
			
				//Music off graphics
				if(phase >= 5) {
					if(!com.welviro.game2.Flags.soundOn) {
						Painter.drawBitmap(c, p, BitmapCache.getBitmap(7), 180, 433, 0);
					}
				}
				
				//Draw
				for(int it = projectiles.size() - 1; it >= 0; it--) {
					if(((RotatingFade)projectiles.get(it)).isFinished()) {
						projectiles.remove(it);
					}
					else {
						((RotatingFade)projectiles.get(it)).draw(c, p);
					}
				}
			break;			
		}
		//Extra draw
		switch(state) {
			case STATE_IDLE:
			break;
			case STATE_FIRST:
				TouchPanels.instance.startTouch.draw(c, p);
			break;
			case STATE_SECOND:
				TouchPanels.instance.startTouch.draw(c, p);
			break;
			default:
				//Buttons
				TouchPanels.instance.exitTouch.draw(c, p);
				TouchPanels.instance.leftTouch.draw(c, p);
				TouchPanels.instance.rightTouch.draw(c, p);
				TouchPanels.instance.menuTouch.draw(c, p);
				TouchPanels.instance.soundTouch.draw(c, p);
				TouchPanels.instance.confirmTouch.draw(c, p);		
			break;
		}
	}
	
	@Override
	public final void update() {
		//Main update
		switch(state) {
			case STATE_IDLE:
			break;
			case STATE_FIRST:
			break;
			case STATE_SECOND:
			break;
			default:
				//Starting animations
				switch(phase) {
					case 0:
						spriteX += spriteSpeed;
						if(spriteX >= spriteTargetX) {
							spriteX = spriteTargetX;
							phase = 1;
						}
						spriteFrames++;
						// spriteFrames is never reset, so acceleration continues on every frame
						// from the eighth move on.
						if(spriteFrames >= 8) {
							spriteSpeed += spriteAccel;
						}
					break;
					case 1:
						sprite2X -= sprite2Speed;
						if(sprite2X <= sprite2TargetX) {
							sprite2X = sprite2TargetX;
							phase = 2;
						}
						phase1Frames++;
						if(phase1Frames >= 8) {
							sprite2Speed += sprite2Accel;
						}
					break;
					case 2:
						// One tenth per update, so the image is fully grown after ten updates.
						scale++;
						if(scale >= 10) {
							scale = 10;
							phase = 3;
						}
					break;
					case 3:
						panelX -= panelSpeed;
						if(panelX <= panelTargetX) {
							panelX = panelTargetX;
							phase = 4;
						}
						panelFrames++;
						if(panelFrames >= 4) {
							panelSpeed += panelAccel;
						}
					break;
					case 4:
						buttonX += buttonSpeed;
						if(buttonX >= buttonTargetX) {
							buttonX = buttonTargetX;
							phase = 5;
						}
						buttonFrames++;
						if(buttonFrames >= 10) {
							buttonSpeed += buttonAccel;
						}
					break;
					case 5:
						frameIndex++;
						// Clamping to 5 leaves the last transition frame in place when phase 6
						// begins.
						if(frameIndex >= 6) {
							frameIndex = 5;
							phase = 6;
						}
					break;
					default:
					break;
				}
				if(phase >= 5) {
					animFrame++;
					if(animFrame >= 15) {
						animFrame = 0;
					}
				}
				if(phase >= 6) {
					// State 0 waits for the next burst. State 1 fires a pair every shotInterval
					// frames while the angle sweeps. With angleIndex 0, pairs fire at 50, 60 … 120
					// degrees; the next step reaches 130, which is clamped and ends the burst
					// after eight pairs.
					switch(spawnState) {
						case 0:
							spawnTimer++;
							if(spawnTimer >= spawnInterval) {
								spawnTimer = 0;
								spawnInterval = GameState.randomBetween(20, 100);
								shotInterval = GameState.randomBetween(3, 8);
								// Starting shotTimer at the interval makes the first pair fire on
								// the very next update.
								shotTimer = shotInterval;
								angleIndex = GameState.randomBelow(angleRange.length);
								angle = angleRange[angleIndex];
								spawnState = 1;
							}
						break;
						case 1:
							shotTimer++;
							if(shotTimer >= shotInterval) {
								shotTimer = 0;
								for(int i = 0; i < 2; i++) {
									// Each projectile gets its own copy of the spawn coordinates,
									// so spawnPoints itself is never handed out.
									int[] p = new int[] {spawnPoints[i][0], spawnPoints[i][1]};
									int dir = angle;
									if(i != 0) dir = 180 - angle;
									projectiles.add(new RotatingFade(p, dir));
								}
								switch(angleIndex) {
									case 0:
										angle += 10;
										if(angle >= angleRange[1]) {
											angle = angleRange[1];
											spawnState = 0;
										}
									break;
									case 1:
										angle -= 10;
										if(angle <= angleRange[0]) {
											angle = angleRange[0];
											spawnState = 0;
										}
									break;
								}
							}
						break;
					}
				}
			break;			
		}
	}

	@Override
	public final void release() {
		BitmapCache.releaseUnused(resourceList, extraResourceList);
	}
	
	@Override
	public final void handleTouch() {
		// Refreshes touchPoints, the running flag and pointX/pointY before any button reads them.
		super.handleTouch();
		//Touch
		switch(state) {
			case STATE_IDLE:
			break;
			case STATE_FIRST:
				// In both background scenes, the start area returns to the menu; the intro phase
				// and positions are kept.
				TouchPanels.instance.startTouch.setBounds(568, 398, 170, 80);
				TouchPanels.instance.startTouch.update(touchPoints);
				if(TouchPanels.instance.startTouch.isClicked()) {
					setState(STATE_NONE);
				}
			break;
			case STATE_SECOND:
				TouchPanels.instance.startTouch.setBounds(568, 398, 170, 80);
				TouchPanels.instance.startTouch.update(touchPoints);
				if(TouchPanels.instance.startTouch.isClicked()) {
					setState(STATE_NONE);
				}
			break;
			default:
				// The else chain lets one button act per frame, checked in the order exit, left,
				// right, menu, sound, confirm; buttons after a click are not updated that frame.
				TouchPanels.instance.exitTouch.setBounds(57, 49, 100, 100);
				TouchPanels.instance.exitTouch.update(touchPoints);
				if(TouchPanels.instance.exitTouch.isClicked()) {
					//CLOSE ERACTIVITY
					ERActivity.instance.finish();				
				}
				else {
					// Left and right hit areas follow the animated button and panel positions, so
					// they move with the slide-in.
					TouchPanels.instance.leftTouch.setBounds(buttonX, buttonY, 60, 100);
					TouchPanels.instance.leftTouch.update(touchPoints);
					if(TouchPanels.instance.leftTouch.isClicked()) {
						toggleSelection();
					}		
					else {
						TouchPanels.instance.rightTouch.setBounds(panelX, panelY, 60, 100);
						TouchPanels.instance.rightTouch.update(touchPoints);
						if(TouchPanels.instance.rightTouch.isClicked()) {
							toggleSelection();
						}
						else {
							TouchPanels.instance.menuTouch.setBounds(60, 433, 120, 80);
							TouchPanels.instance.menuTouch.update(touchPoints);
							if(TouchPanels.instance.menuTouch.isClicked()) {
								setState(STATE_FIRST);
							}
							else {
								TouchPanels.instance.soundTouch.setBounds(180, 433, 120, 80);
								TouchPanels.instance.soundTouch.update(touchPoints);
								if(TouchPanels.instance.soundTouch.isClicked()) {
									// Sound and music are switched together. Turning them off
									// stops and releases the SoundManager; turning them on
									// initialises it again and starts the music.
									if(com.welviro.game2.Flags.soundOn) {
										com.welviro.game2.Flags.soundOn = false;
										com.welviro.game2.Flags.musicOn = false;
										SoundManager.instance.stopMusic();
										SoundManager.instance.stopSounds();
										SoundManager.instance.release();
									}
									else {
										com.welviro.game2.Flags.soundOn = true;
										com.welviro.game2.Flags.musicOn = true;
										SoundManager.instance.init();
										SoundManager.instance.playMusic();
									}
								}
								else {
									TouchPanels.instance.confirmTouch.setBounds(592, 375, 286, 100);
									TouchPanels.instance.confirmTouch.update(touchPoints);
									if(TouchPanels.instance.confirmTouch.isClicked()) {
										// Confirm is ignored until the intro and any selection
										// transition finish. Selection 0 opens level 1, and
										// selection 1 switches to the second background scene.
										if(phase == 6) {
											switch(selection) {
												case 0:
													MenuScene.openLevel(1);
												break;
												case 1:
													setState(STATE_SECOND);
												break;
											}
										}
									}
								}
							}
						}
					}								
				}
			break;
		}
	}
}
