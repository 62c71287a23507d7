package com.welviro.game;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.ixvoRix.assets.BitmapCache;
import com.ixvoRix.assets.Effects;
import com.ixvoRix.assets.Painter;
import com.ixvoRix.assets.SpriteData;
import com.welviro.data.AnimationFrames;
import com.welviro.data.GameState;
import com.welviro.data.Layout;
import com.welviro.data.LevelConfig;
import com.welviro.dial.SpinningDial;
import com.welviro.effect.ActionButton;
import com.welviro.effect.FloatingText;
import com.welviro.game2.RecordStore;
import com.welviro.game2.Tables;
import com.welviro.game2.TouchPanels;
import com.welviro.scene.GameScene;
import com.welviro.slider.SlidingItem;
import com.welviro.unit.EnemyUnit;

import java.util.ArrayList;
import java.util.Iterator;

// ===== Play scene =====

/**
 * The play screen. Mode 0 (campaign) sends the stage's units in one after another and is won when
 * all are dead; mode 1 (survival) sends them again and again and mode 2 (training) sends sliding
 * targets across the rows, both until the time limit. Life at 0 fails.
 */
public final class ModeFirst extends SceneBase {

	/** Full life; the life left is also its percentage. */
	private static final int MAX_LIFE = 100;
	/** Frames a survival or training round lasts (about 50 seconds at 33 ms a frame). */
	private static final int TIME_LIMIT = 1500;
	/** Frames between two units coming in. */
	private static final int SPAWN_DELAY = 60;
	/** Frames between two training targets, and the speed they are given. */
	private static final int TARGET_DELAY = 30;
	private static final int TARGET_SPEED = 6;

	// Layout.iconRects entries used as the reload and weapon switch zones, where the help's
	// arrows point
	private static final int RELOAD_ZONE = 2;
	private static final int SWITCH_ZONE = 1;

	/**
	 * Loaded with the scene and released in unload; id 17 is also the digit strip that draw passes
	 * to drawNumber.
	 */
	private int[] imageIds = new int[] {
		17, 89, 90, 105, 108, 110, 111, 112, 131, 265
	};

	public SpinningDial dial;

	private int mode;
	private int level;
	private int stage;
	private int life;
	private int timer;
	private int spawnTimer;
	private int nextUnit;
	private int remaining;
	private int reward;
	private int targetsSent;
	private int targetsHit;
	private boolean ended;

	// Counts of hits, shots and kills, indexed as recordAction's argument
	private int[] actions = new int[3];

	private ArrayList units = new ArrayList();
	private ArrayList targets = new ArrayList();
	private ArrayList drops = new ArrayList();
	private ArrayList effects = new ArrayList();

	private ArrayList imageList = new ArrayList();
	private ArrayList extraImageList = new ArrayList();

	/** Money for the shop: added to the record's score. */
	public final void addCoins(int coins) {
		RecordStore.instance.setScore(RecordStore.instance.getScore() + coins);
	}

	/** Charges the equipped shield, up to its maximum; nothing without a shield. */
	public static void addEnergy(int energy) {
		// Slot 2 holds the shield's index, or -1 when none is equipped.
		int shield = RecordStore.instance.getSlots()[2];
		if (shield == -1) {
			return;
		}
		int charge = RecordStore.instance.getLayerValues()[2][shield] + energy;
		// Capped at the shield's maximum: a charge of 40 plus 30 against a maximum of 50 stores
		// 50.
		if (charge > Tables.bonusTable[7][2][shield]) {
			charge = Tables.bonusTable[7][2][shield];
		}
		RecordStore.instance.setLayerValue(2, shield, charge);
	}

	/** Called on pause: the clip goes back to the store and the record is saved. */
	public final void refresh() {
		dial.storeClip();
		RecordStore.instance.save();
	}

	/** Counts 0 a hit, 1 a shot, 2 a kill. */
	public final void recordAction(int kind) {
		actions[kind]++;
	}

	/** Training shot: the first target under the point takes it. */
	public final void fireBonusAt(int x, int y) {
		// Walked from the end, so the most recently added target is tried first.
		for (int i = targets.size() - 1; i >= 0; i--) {
			if (((SlidingItem) targets.get(i)).onTouch(x, y)) {
				recordAction(0);
				targetsHit++;
				return;
			}
		}
	}

	/** A drop under the point takes the tap; then no shot is fired. */
	public final boolean tapDrop(int x, int y) {
		for (int i = drops.size() - 1; i >= 0; i--) {
			if (((ActionButton) drops.get(i)).onTouch(x, y)) {
				return true;
			}
		}
		return false;
	}

	/** The units take the shot, topmost first; the first one hit stops it. */
	public final void fireAt(int x, int y, int power) {
		for (int i = units.size() - 1; i >= 0; i--) {
			if (((EnemyUnit) units.get(i)).onTouch(x, y, power)) {
				return;
			}
		}
	}

	/** Head shot: the floating picture of index 0. */
	public final void showCritical(int x, int y) {
		effects.add(new FloatingText(new int[] {x, y}, 0));
	}

	/** One unit of the campaign fewer to kill. */
	public final void onEnemyKilled() {
		remaining--;
	}

	public final void addReward(int value) {
		reward += value;
	}

	/**
	 * Damage (a negative value) is taken first from the shield's charge; the armour then takes its
	 * defence rate (10 % per point of bonusTable[3][3]) of what is left, out of its durability;
	 * life takes the rest.
	 */
	public final void changeLife(int delta) {
		if (delta < 0) {
			int damage = -delta;
			int shield = RecordStore.instance.getSlots()[2];
			if (shield != -1) {
				int charge = RecordStore.instance.getLayerValues()[2][shield];
				// The shield takes up to its charge: 30 damage against a charge of 20 leaves 10
				// for the armour and empties the charge.
				int taken = Math.min(charge, damage);
				RecordStore.instance.setLayerValue(2, shield, charge - taken);
				damage -= taken;
			}
			int armour = RecordStore.instance.getSlots()[3];
			if (armour != -1) {
				int durability = RecordStore.instance.getLayerValues()[3][armour];
				// The armour takes damage times rating times 10 percent, for example 10 * 5 * 10 /
				// 100 = 5, limited to its durability. Integer division drops fractions, so 1
				// damage at rating 5 takes 0.
				int taken = Math.min(durability, damage * Tables.bonusTable[3][3][armour] * 10 / 100);
				RecordStore.instance.setLayerValue(3, armour, durability - taken);
				damage -= taken;
			}
			// Positive deltas skip the shield and armour and heal directly.
			delta = -damage;
		}
		life += delta;
		// Life is kept within 0..MAX_LIFE.
		if (life < 0) {
			life = 0;
		}
		if (life > MAX_LIFE) {
			life = MAX_LIFE;
		}
	}

	public final void dropItem(int x, int y) {
		drops.add(new ActionButton(new int[] {x, y}));
	}

	/**
	 * Ends the round once: the three result figures, the clip back to the store, the record saved,
	 * then the result screen.
	 */
	private void finish(boolean won) {
		// Set first so tick and handleTouch return at once from now on.
		ended = true;
		// Hits over shots; 0 when no shot was fired, which avoids dividing by zero.
		int hitPercent = actions[1] > 0 ? actions[0] * 100 / actions[1] : 0;
		if (mode == 2) {
			// Training scores targets hit per target sent, and 0 if none was sent.
			GameState.instance.setSlot(0, targetsSent > 0 ? targetsHit * 100 / targetsSent : 0);
		} else {
			// A lost round scores 0; a won one scores the life left as a percentage.
			GameState.instance.setSlot(0, won ? life * 100 / MAX_LIFE : 0);
		}
		GameState.instance.setSlot(1, hitPercent);
		GameState.instance.setSlot(2, reward);
		dial.storeClip();
		RecordStore.instance.save();
		GameScene.setStage(1);
	}

	@Override
	public final void tick() {
		if (ended) {
			return;
		}
		timer++;
		switch (mode) {
			case 0:
			case 1:
				// A unit comes in every SPAWN_DELAY frames, at once when none is left; survival
				// starts the wave again when the field is clear.
				if (mode == 1 && nextUnit >= LevelConfig.levelLayouts[stage].length && units.isEmpty()) {
					nextUnit = 0;
				}
				spawnTimer++;
				if (nextUnit < LevelConfig.levelLayouts[stage].length
						&& (spawnTimer >= SPAWN_DELAY || units.isEmpty())) {
					units.add(new EnemyUnit(nextUnit));
					nextUnit++;
					spawnTimer = 0;
				}
				break;
			case 2:
				spawnTimer++;
				if (spawnTimer >= TARGET_DELAY) {
					targets.add(new SlidingItem(TARGET_SPEED));
					targetsSent++;
					spawnTimer = 0;
				}
				break;
		}
		// Failure is checked first, so losing the last life on the frame of the last kill counts
		// as a loss.
		if (life <= 0) {
			finish(false);
		} else if (mode == 0 && remaining <= 0 && units.isEmpty()) {
			finish(true);
		} else if (mode != 0 && timer >= TIME_LIMIT) {
			finish(true);
		}
	}

	@Override
	public final void draw(Canvas canvas, Paint paint) {

		// Background of the world and stage
		Painter.drawBitmap(canvas, paint,
			BitmapCache.getBitmap(AnimationFrames.pathFrames[level][stage]),
			screenWidth / 2, screenHeight / 2, 0);

		// Each list is walked backwards so removing a finished entry skips none.
		for (int i = targets.size() - 1; i >= 0; i--) {
			if (((SlidingItem) targets.get(i)).isFinished()) {
				targets.remove(i);
			} else {
				((SlidingItem) targets.get(i)).draw(canvas, paint);
			}
		}
		// Stepping i back after a removal keeps the next unit from being skipped.
		for (int i = 0; i < units.size(); i++) {
			if (((EnemyUnit) units.get(i)).isDeathDone()) {
				units.remove(i);
				i--;
			} else {
				((EnemyUnit) units.get(i)).draw(canvas, paint);
			}
		}
		for (int i = drops.size() - 1; i >= 0; i--) {
			if (((ActionButton) drops.get(i)).isFinished()) {
				drops.remove(i);
			} else {
				((ActionButton) drops.get(i)).draw(canvas, paint);
			}
		}
		for (int i = effects.size() - 1; i >= 0; i--) {
			if (((FloatingText) effects.get(i)).isFinished()) {
				effects.remove(i);
			} else {
				((FloatingText) effects.get(i)).draw(canvas, paint);
			}
		}

		dial.draw(canvas, paint);

		// Life top left; clip and reserve bottom right
		Painter.drawNumber(canvas, paint, BitmapCache.getBitmap(17), life, 20, 30, -5, 3);
		// Anchor 4 ends the clip count at x 700 and anchor 3 starts the reserve at 720, leaving a
		// 20 pixel gap between them.
		Painter.drawNumber(canvas, paint, BitmapCache.getBitmap(17), dial.clipAmmo, 700, 450, -5, 4);
		Painter.drawNumber(canvas, paint, BitmapCache.getBitmap(17),
			RecordStore.instance.getLayerValues()[dial.type][RecordStore.instance.getSlots()[dial.type]],
			720, 450, -5, 3);

		TouchPanels.instance.resumeTouch.draw(canvas, paint);
		TouchPanels.instance.nextTouch.draw(canvas, paint);
	}

	private static boolean inZone(int zone, Point p) {
		int[] r = Layout.iconRects[zone];
		// Here the zone rectangle is centred on r[0], r[1], and the touch is tested as a 1 by 1
		// rectangle.
		return Effects.hitTest(r[0] - r[2] / 2, r[1] - r[3] / 2, r[2], r[3], p.x, p.y, 1, 1);
	}

	@Override
	public final void handleTouch() {

		super.handleTouch();
		if (ended) {
			return;
		}

		// Reload zone
		int[] r = Layout.iconRects[RELOAD_ZONE];
		TouchPanels.instance.resumeTouch.setBounds(r[0], r[1], r[2], r[3]);
		TouchPanels.instance.resumeTouch.update(touches);
		if (TouchPanels.instance.resumeTouch.isClicked()) {
			dial.onTap();
		}

		// Weapon switch zone
		r = Layout.iconRects[SWITCH_ZONE];
		TouchPanels.instance.nextTouch.setBounds(r[0], r[1], r[2], r[3]);
		TouchPanels.instance.nextTouch.update(touches);
		if (TouchPanels.instance.nextTouch.isClicked()) {
			dial.switchType();
		}

		// The first touch held outside both zones aims; the dial fires at its own rate.
		Iterator it = touches.values().iterator();
		// With several touches held, the map's iteration order decides which one aims.
		while (it.hasNext()) {
			Point p = (Point) it.next();
			if (!inZone(RELOAD_ZONE, p) && !inZone(SWITCH_ZONE, p)) {
				dial.setPosition(p.x, p.y);
				break;
			}
		}
	}

	@Override
	public final void load() {
		mode = GameState.instance.getMode();
		level = GameState.instance.getLevel();
		stage = GameState.instance.getStage();

		imageList.clear();
		extraImageList.clear();
		for (int i = 0; i < imageIds.length; i++) {
			imageList.add(new Integer(imageIds[i]));
		}
		for (int type = 0; type < AnimationFrames.buttonFrames.length; type++) {
			for (int i = 0; i < AnimationFrames.buttonFrames[type].length; i++) {
				imageList.add(new Integer(AnimationFrames.buttonFrames[type][i]));
			}
		}
		for (int i = 0; i < AnimationFrames.bonusFrames.length; i++) {
			imageList.add(new Integer(AnimationFrames.bonusFrames[i]));
		}
		extraImageList.add(new Integer(AnimationFrames.pathFrames[level][stage]));
		BitmapCache.loadBitmapPack(imageList, extraImageList, 9);

		// The unit types of the stage, ascending and each once
		boolean[] used = new boolean[5];
		int typeCount = 0;
		for (int i = 0; i < LevelConfig.levelLayouts[stage].length; i++) {
			if (!used[LevelConfig.levelLayouts[stage][i][4]]) {
				used[LevelConfig.levelLayouts[stage][i][4]] = true;
				typeCount++;
			}
		}
		// The second pass over used lists the types in ascending order, so rows of types 3, 1, 3
		// give {1, 3}.
		int[] types = new int[typeCount];
		typeCount = 0;
		for (int type = 0; type < used.length; type++) {
			if (used[type]) {
				types[typeCount++] = type;
			}
		}
		SpriteData.INSTANCE.loadAnimations(types);

		super.resetState();
		GameState.instance.resetSlots();
		dial = new SpinningDial();
		life = MAX_LIFE;
		timer = 0;
		spawnTimer = 0;
		nextUnit = 0;
		// Every layout row is one unit the campaign must kill.
		remaining = LevelConfig.levelLayouts[stage].length;
		reward = 0;
		targetsSent = 0;
		targetsHit = 0;
		// A fresh array so counts from the last round are not carried over.
		actions = new int[3];
		ended = false;
		units.clear();
		targets.clear();
		drops.clear();
		effects.clear();
		TouchPanels.instance.reset();
	}

	@Override
	public final void unload() {
		// Releases against the lists that load built, so they must not be cleared before this
		// call.
		BitmapCache.releaseUnused(imageList, extraImageList);
		SpriteData.INSTANCE.release();
	}
}
