/*
 * Drives an on-screen firing dial of two types, each with a clip whose rounds are topped up from
 * counts that RecordStore keeps per type and per current slot. While phase is 0, setPosition
 * clamps the dial inside the screen and fires once its call counter reaches a table limit. Each
 * shot spends a round, notifies the game, and starts a hit animation, a CharacterEffect, a button
 * spin and a sound. An empty clip either shows a sliding banner or enters phase 1 (reload), which
 * draw advances each frame until a table duration passes and loadCounts refills the clip. draw
 * both advances every timer and renders, so it must run once per frame.
 */
package com.welviro.dial;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.ixvoRix.assets.BitmapCache;
import com.ixvoRix.engine.GameState;
import com.ixvoRix.engine.Screen;
import com.welviro.data.AnimationFrames;
import com.welviro.effect.CharacterEffect;
import com.welviro.game.ModeFirst;
import com.welviro.game2.RecordStore;
import com.welviro.game2.SoundIds;
import com.welviro.game2.SoundManager;
import com.welviro.game2.Tables;
import com.welviro.main.ERActivity;

import java.util.ArrayList;

public final class SpinningDial {

	/**
	 * 0 means ready to fire and 1 means reloading; draw leaves phase 1 by assigning modeOff
	 * directly, so no reload sound plays on exit.
	 */
	public int phase;

	public final int modeOff = 0;
	public final int modeOn = 1;

	/**
	 * Only 0 or 1, toggled by switchType as 1 - type; it picks the row in every Tables array and
	 * RecordStore array used here.
	 */
	public int type;

	/**
	 * refreshLimit sets this to the limit itself, so the next setPosition call in phase 0 already
	 * exceeds it and fires at once.
	 */
	public int fireCounter;

	private boolean animating;
	private boolean spinning;

	private int animFrame;
	private int spinMode;

	private int rotation;
	private int[] rotationStep;

	/**
	 * Means an angle in spin modes 0 and 2 and a row of Tables.offsets in mode 1.
	 */
	private int spinIndex;

	public int clipAmmo;

	private int phaseTimer;
	private int phaseAngle;

	private boolean showBanner;
	private int bannerY;

	private ArrayList effects;

	/**
	 * Holds center x, center y, width and height; the last two only bound the clamping in
	 * setPosition.
	 */
	public int[] position;
	public int maxEnergy;

	public SpinningDial() {
		position = new int[] { 300, 80, 62, 62 };
		maxEnergy = 100;
		type = 1;

		rotation = 0;
		rotationStep = new int[] { 1, 2 };
		effects = new ArrayList();
		// type must already be set here, since loadCounts and refreshLimit index their tables by
		// it.
		loadCounts();
		refreshLimit();
		setAnimating(false);
		setPhase(0);
		setBanner(false);
		setSpinMode(false);

		effects.clear();
	}

	/**
	 * Timer and angle restart on every change; entering phase 1 also plays the reload sound.
	 */
	private void setPhase(int nextPhase) {
		phaseTimer = 0;
		phaseAngle = 0;
		switch (nextPhase) {
		case 1:
			SoundManager.instance.playSound(SoundIds.RELOAD);
			break;
		}
		phase = nextPhase;
	}

	/**
	 * The banner restarts at y 100 and draw lifts it 10 pixels per frame until it is half its
	 * height above the top edge.
	 */
	private void setBanner(boolean show) {
		showBanner = show;
		bannerY = 100;
	}

	// 从内存里面提取
	private void loadCounts() {
		// Type 0 always gets a full clip from the table and its stored count is zeroed; type 1
		// only tops up from what is stored, never beyond the table maximum.
		switch (type) {
		case 0:
			clipAmmo = Tables.bonusTable[4][type][RecordStore.instance.getSlots()[type]];
			RecordStore.instance.setLayerValue(type, RecordStore.instance.getSlots()[type], 0);
			break;
		case 1:
			if (RecordStore.instance.getLayerValues()[type][RecordStore.instance.getSlots()[type]] > 0) {
				if (clipAmmo < Tables.bonusTable[4][type][RecordStore.instance.getSlots()[type]]) {
					int refill = Tables.bonusTable[4][type][RecordStore.instance.getSlots()[type]]
							- clipAmmo;
					// Example: maximum 10, clip 3, stored 4 gives refill 4, leaving clip 7
					// and stored 0.
					if (RecordStore.instance.getLayerValues()[type][RecordStore.instance.getSlots()[type]] < refill)
						refill = RecordStore.instance.getLayerValues()[type][RecordStore.instance
								.getSlots()[type]];
					clipAmmo = clipAmmo + refill;
					RecordStore.instance.setLayerValue(type, RecordStore.instance.getSlots()[type], RecordStore.instance
							.getLayerValues()[type][RecordStore.instance.getSlots()[type]]
							- refill);
				}
			}
			break;
		}
	}

	private static ModeFirst getGame() {
		return ERActivity.instance.stage3Controller.getMode();
	}

	/**
	 * Returns x for i 0 and y for i 1, computed the same way draw places the button. Example:
	 * screen height 480, button height 60 with the dial at or above the table threshold gives y
	 * 480 - 30 + 10 = 460.
	 */
	public final int getPos(int i) {
		int slot = RecordStore.instance.getSlots()[type];
		int[] p = new int[2];
		p[0] = position[0] + Tables.colorTable[type][slot][0];
		int anchorY;
		if (position[1] <= Tables.colorTable[type][slot][1]) {
			anchorY = Screen.height
					- BitmapCache.getBitmap(AnimationFrames.buttonFrames[type][slot]).getHeight() / 2 + 10;
		} else {
			anchorY = position[1] + Tables.colorTable[type][slot][2];
		}
		p[1] = anchorY;
		return p[i];
	}

	public final void refreshLimit() {
		fireCounter = Tables.bonusTable[2][type][RecordStore.instance.getSlots()[type]];
	}

	public final void setPosition(int x, int y) {

		position[0] = x;
		position[1] = y;
		// Keeps the whole dial on screen. Example: width 62 gives half 31, so x 10 becomes 31 and,
		// on an 800 wide screen, x 790 becomes 769.
		if (position[0] <= position[2] / 2) {
			position[0] = position[2] / 2;
		}
		if (position[0] >= Screen.width - position[2] / 2) {
			position[0] = Screen.width - position[2] / 2;
		}
		if (position[1] <= position[3] / 2) {
			position[1] = position[3] / 2;
		}
		if (position[1] >= Screen.height - position[3] / 2) {
			position[1] = Screen.height - position[3] / 2;
		}
		switch (phase) {
		case 0:
			fireCounter += 1;
			// Fires once every table-given number of calls; with the clip empty it either shows the
			// empty banner (type 1 with nothing stored) or starts reloading.
			if (fireCounter >= Tables.bonusTable[2][type][RecordStore.instance.getSlots()[type]]) {
				fireCounter = 0;
				if (clipAmmo > 0) {

					clipAmmo--;
					getGame().recordAction(1);
					// In mode 2 the shot goes to fireBonusAt; otherwise fireAt runs only when
					// tapDrop returns false.
					if (com.welviro.data.GameState.instance.getMode() == 2) {
						getGame().fireBonusAt(position[0], position[1]);
					} else if (!getGame().tapDrop(position[0], position[1])) {
						getGame().fireAt(
								position[0],
								position[1],
								Tables.bonusTable[1][type][RecordStore.instance.getSlots()[type]]);
					}
					setAnimating(true);
					effects.add(new CharacterEffect(type));
					setSpinMode(true);
					switch (type) {
					case 0:
						SoundManager.instance.playSound(SoundIds.PISTOL);
						break;
					case 1:
						// Slots up to 5, slots 6 and 7, and higher slots each get their own sound.
						if (RecordStore.instance.getSlots()[type] <= 5) {
							SoundManager.instance.playSound(SoundIds.RIFLE);
						} else if (RecordStore.instance.getSlots()[type] <= 7) {
							SoundManager.instance.playSound(SoundIds.MACHINE_GUN1);
						} else {
							SoundManager.instance.playSound(SoundIds.MACHINE_GUN2);
						}
						break;
					}
				} else {
					if (type == 1
							&& RecordStore.instance.getLayerValues()[type][RecordStore.instance
									.getSlots()[type]] <= 0) {
						setBanner(true);
					} else {
						setPhase(1);
					}
				}
			}
			break;
		}
	}

	public final void draw(Canvas canvas, Paint paint) {
		// The dial turns by rotationStep[type] degrees each frame, kept in 0 to 359.
		rotation += rotationStep[type];
		if (rotation >= 360) {
			rotation -= 360;
		}
		if (animating) {
			// animFrame starts at -1, so the first frame drawn is 0; animation stops on reaching
			// the table length, so the index drawn below stays in range.
			animFrame++;

			if (animFrame >= Tables.animTable[type][RecordStore.instance.getSlots()[type]].length) {
				setAnimating(false);
			}
		}
		switch (phase) {
		case 1:
			phaseTimer++;
			// The reload lasts bonusTable[5] frames; then the clip refills and firing resumes.
			if (phaseTimer >= Tables.bonusTable[5][type][RecordStore.instance.getSlots()[type]]) {
				loadCounts();
				phase = modeOff;
			}
			// Gives angles 0, 25 … 350; the next step reaches 375 and restarts at 0.
			phaseAngle += 25;
			if (phaseAngle >= 360) {
				phaseAngle = 0;
			}
			break;
		}
		if (showBanner) {
			bannerY -= 10;
			if (bannerY <= -BitmapCache.getBitmap(112).getHeight() / 2) {
				showBanner = false;
			}
		}
		if (spinning) {
			switch (spinMode) {
			// Mode 0 tilts by a third of the size and mode 2 tilts back. Example: size 90 goes 0
			// to 30 and switches to mode 2, then 30 to 0, which ends the spin.
			case 0:
				spinIndex += Tables.sizes[type][RecordStore.instance.getSlots()[type]]
						/ 3;
				if (spinIndex >= Tables.sizes[type][RecordStore.instance.getSlots()[type]]
						/ 3) {
					spinMode = 2;
				}
				break;
			// Used when the size is 0: spinIndex starts at -1 and walks each row of
			// Tables.offsets, ending on the last.
			case 1:
				spinIndex++;
				if (spinIndex >= Tables.offsets.length) {
					spinIndex = Tables.offsets.length - 1;
					setSpinMode(false);
				}
				break;
			case 2:
				spinIndex -= Tables.sizes[type][RecordStore.instance.getSlots()[type]]
						/ 3;
				if (spinIndex <= 0) {
					setSpinMode(false);
				}
				break;
			}
		}
		int slot = RecordStore.instance.getSlots()[type];
		int[] p = new int[2];
		p[0] = position[0] + Tables.colorTable[type][slot][0];
		int anchorY;
		if (position[1] <= Tables.colorTable[type][slot][1]) {
			anchorY = Screen.height
					- BitmapCache.getBitmap(AnimationFrames.buttonFrames[type][slot]).getHeight() / 2 + 10;
		} else {
			anchorY = position[1] + Tables.colorTable[type][slot][2];
		}
		p[1] = anchorY;
		canvas.save();
		Matrix matrix = new Matrix();
		// Rotates the dial about its own center; save and restore keep the rotation off everything
		// drawn later.
		matrix.setRotate(rotation, position[0], position[1]);
		canvas.setMatrix(matrix);
		GameState.painter.drawFrame(canvas, paint, BitmapCache.getBitmap(89),
				position[0], position[1], type, 2);
		canvas.restore();
		if (animating) {
			GameState.painter.drawFrame(canvas, paint, BitmapCache.getBitmap(108),
					p[0] + Tables.colorOffsetTable[type][slot][0],
					p[1] + Tables.colorOffsetTable[type][slot][1],
					Tables.animTable[type][slot][animFrame], 3);
		}
		if (spinning) {
			switch (spinMode) {
			case 0:
			case 2:
				canvas.save();
				Matrix rotateMatrix = new Matrix();
				// The button turns about its center, found from its anchor plus half its bitmap
				// width and height.
				rotateMatrix.setRotate(spinIndex, p[0]
						+ BitmapCache.getBitmap(AnimationFrames.buttonFrames[type][slot]).getWidth()
						/ 2,
						p[1]
								+ BitmapCache.getBitmap(AnimationFrames.buttonFrames[type][slot])
										.getHeight() / 2);
				canvas.setMatrix(rotateMatrix);
				GameState.painter.drawBitmap(canvas, paint, BitmapCache.getBitmap(AnimationFrames.buttonFrames[type][slot]),
						p[0], p[1], 0);
				canvas.restore();
				break;
			case 1:
				GameState.painter.drawBitmap(canvas, paint, BitmapCache.getBitmap(AnimationFrames.buttonFrames[type][slot]),
						p[0] + Tables.offsets[spinIndex][0],
						p[1] + Tables.offsets[spinIndex][1], 0);
				break;
			}
		} else {
			GameState.painter.drawBitmap(canvas, paint, BitmapCache.getBitmap(AnimationFrames.buttonFrames[type][slot]), p[0], p[1], 0);
		}
		// Walks from the end so a removal does not shift entries not yet visited; finished effects
		// are dropped without a final draw.
		int index = -1 + effects.size();
		while (index >= 0) {
			if (((CharacterEffect) effects.get(index)).isFinished()) {
				effects.remove(index);
			} else {
				((CharacterEffect) effects.get(index))
						.draw(canvas, paint);
			}
			index--;
		}
		// The reload spinner and its overlay are centered on the screen.
		if (phase == 1) {
			GameState.painter.drawRotated(canvas, paint, BitmapCache.getBitmap(110),
					BitmapCache.getBitmap(110).getWidth() / 2, BitmapCache.getBitmap(
							110).getHeight() / 2, phaseAngle, Screen.width / 2,
							Screen.height / 2);
			GameState.painter.drawBitmap(canvas, paint, BitmapCache.getBitmap(111),
					Screen.width / 2, Screen.height / 2, 0);
		}
		if (showBanner) {
			GameState.painter.drawBitmap(canvas, paint, BitmapCache.getBitmap(112),
					Screen.width / 2, bannerY, 0);
		}
	}

	public final void setAnimating(boolean enabled) {
		animFrame = -1;
		animating = enabled;
	}

	/**
	 * Lets the player reload by hand in phase 0; type 1 with nothing stored ignores the tap, type
	 * 0 never does.
	 */
	public final void onTap() {
		switch (phase) {
		case 0:
			if (type == 1
					&& RecordStore.instance.getLayerValues()[type][RecordStore.instance.getSlots()[type]] <= 0) {
				return;
			}
			setPhase(1);
			break;
		}
	}

	/**
	 * Mode and index are reset even when disabling, so the next enable starts from the beginning.
	 */
	public final void setSpinMode(boolean enabled) {
		if (Tables.sizes[type][RecordStore.instance.getSlots()[type]] == 0) {
			spinMode = 1;
			spinIndex = -1;
		} else {
			spinMode = 0;
			spinIndex = 0;
		}
		spinning = enabled;
	}

	public final void switchType() {
		switch (phase) {
		case 0:
			// The clip is returned to storage before switching, so nothing is lost when the
			// type changes; switching only happens while not reloading.
			storeClip();
			type = 1 - type;
			loadCounts();
			refreshLimit();
			setAnimating(false);
			setPhase(0);
			setSpinMode(false);
			break;
		}
	}

	/**
	 * Adds the whole clip back to the stored count for the current type and slot.
	 */
	public final void storeClip() {
		RecordStore.instance.setLayerValue(type, RecordStore.instance.getSlots()[type],
				RecordStore.instance.getLayerValues()[type][RecordStore.instance.getSlots()[type]] + clipAmmo);
		clipAmmo = 0;
	}
}
