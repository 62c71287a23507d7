/*
 * Runs one enemy as a state machine on AnimatedSprite, set up from its row of
 * LevelConfig.levelLayouts for the current stage. An enemy whose start and target points differ
 * walks a precomputed line path, then arrives and idles; idling long enough starts an attack that
 * lowers the controller's life on a set frame. onTouch tests a touch against two boxes, subtracts
 * health and switches to a hurt or death state, reporting kills and rewards to the controller.
 * draw advances the state and moves the boxes with the sprite, then renders the scaled, mirrored
 * sprite plus hit flash and touch effects. isDeathDone turns true once the death animation has
 * finished.
 */
package com.welviro.unit;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.ixvoRix.assets.AnimatedSprite;
import com.ixvoRix.assets.BitmapCache;
import com.ixvoRix.assets.Effects;
import com.ixvoRix.engine.GameState;
import com.welviro.data.LevelConfig;
import com.welviro.game.ModeFirst;
import com.welviro.game2.SoundIds;
import com.welviro.game2.SoundManager;
import com.welviro.main.ERActivity;

// 基于位图切片的敌兵类
public final class EnemyUnit extends AnimatedSprite {

	// 各种状态
	private static final int IDLE = 0;
	private static final int ATTACK = 1;
	private static final int DIE = 2;
	private static final int HURT = 3;
	private static final int HURT_ALT = 4;
	private static final int WALK = 5;
	private static final int ARRIVE = 6;
	private static final int APPEAR = 7;

	public int state;

	public final int getReward() {
		return config[6];
	}

	private int[] hitBox = new int[4];
	private int[] attackBox = new int[4];

	/**
	 * Holds target x and y, start x and y, kind, walk step, reward and scale percent, in that
	 * order.
	 */
	private int[] config = new int[8];

	private int[][] path;

	private int pathIndex;

	private boolean started;
	private boolean deathDone;

	/**
	 * Holds damage per attack, reward paid on kill, and health.
	 */
	private int[] stats = new int[3];

	private int[] lastTouch = new int[2];
	private int touchFxFrame;
	private int touchFxShown;

	private int facing;
	private int idleTimer;
	private int idleLimit;
	private int flashTimer;
	private boolean hitFlash;
	private float scale;

	public EnemyUnit(int levelIndex) {

		for (int i = 0; i < config.length; i++) {
			config[i] = LevelConfig.levelLayouts[com.welviro.data.GameState.instance.getStage()][levelIndex][i];
		}

		animationIndex = config[4];
		frameIntervalMillis = 50;

		currentState = IDLE;
		framesPerState = 1;
		targetState = currentState;

		left = config[2];
		top = config[3];

		playing = true;

		updateBoxes();

		for (int i = 0; i < stats.length; i++) {
			// Health also scales with the stage threshold. Example: table value 5 with threshold
			// 300 gives 5 * 3 = 15.
			int bonus = LevelConfig.towerCosts[i][config[4]];
			int v;
			if (i == stats.length - 1) {
				v = LevelConfig.scoreThresholds[com.welviro.data.GameState.instance.getStage()] / 100;
			} else {
				v = 1;
			}
			stats[i] = bonus * v;
		}

		// An enemy that starts on its target appears in place; path stays null, and only WALK
		// reads it.
		if (config[0] == config[2] && config[1] == config[3]) {
			setState(APPEAR);
		} else {
			setState(WALK);

			path = tracePath(config[2], config[3], config[0], config[1]);
		}

		pathIndex = 0;

		// Faces right (1) when the start is left of or at the target, otherwise mirrored (-1).
		facing = config[2] <= config[0] ? 1 : -1;
		idleTimer = 0;
		idleLimit = GameState.randomBelow(150) + 150;
		flashTimer = 0;
		scale = config[7] / 100f;
		// The walk step scales with size but never drops to 0. Example: step 4 at 50 percent
		// becomes 2; step 1 becomes 0 and is raised to 1.
		config[5] = (int) (scale * config[5]);
		if (config[5] <= 0)
			config[5] = 1;
		deathDone = false;
		started = false;
		touchFxShown = 0;
		touchFxFrame = 0;
	}

	// Bresenham line from (startX, startY) to (endX, endY), one point per step
	private static int[][] tracePath(int startX, int startY, int endX, int endY) {
		// Steps along the longer axis, so the array holds its length plus one points and always
		// runs from start to end. Example: (0,0) to (4,2) yields (0,0), (1,0), (2,1), (3,1),
		// (4,2).
		boolean reversed = false;
		int lastX = startX;
		int lastY = startY;
		int x = endX;
		int y;
		int dx = endX - startX;
		int dy = endY - startY;
		int[][] points;
		if (Math.abs(dy) < Math.abs(dx)) {
			// Lines running backwards are traced from the end and stored in reverse; the start
			// point is then written into slot 0 below.
			if (dx < 0) {
				reversed = true;
				dx = -dx;
				y = endY;
				dy = -dy;
			} else {
				y = startY;
				lastY = endY;
				x = startX;
				lastX = endX;
			}
			int step = dy < 0 ? -1 : 1;
			int rise = Math.abs(dy);
			int half = dx >> 1;
			points = new int[dx + 1][2];
			int error = 0;
			for (int i = 0; i < dx; i++) {
				if (reversed) {
					points[dx - i][0] = x;
					points[dx - i][1] = y;
				} else {
					points[i][0] = x;
					points[i][1] = y;
				}
				x++;
				error += rise;
				if (error > half) {
					error -= dx;
					y += step;
				}
			}
		} else {
			if (dy < 0) {
				reversed = true;
				dy = -dy;
				y = endY;
				dx = -dx;
			} else {
				y = startY;
				lastY = endY;
				x = startX;
				lastX = endX;
			}
			int step = dx < 0 ? -1 : 1;
			int run = Math.abs(dx);
			int half = dy >> 1;
			points = new int[dy + 1][2];
			int error = 0;
			for (int i = 0; i < dy; i++) {
				if (reversed) {
					points[dy - i][0] = x;
					points[dy - i][1] = y;
				} else {
					points[i][0] = x;
					points[i][1] = y;
				}
				y++;
				error += run;
				if (error > half) {
					error -= dy;
					x += step;
				}
			}
		}
		if (reversed) {
			points[0][0] = lastX;
			points[0][1] = lastY;
		} else {
			points[points.length - 1][0] = lastX;
			points[points.length - 1][1] = lastY;
		}
		return points;
	}

	/**
	 * Entering IDLE from another state redraws the idle limit; every call restarts the frame
	 * count.
	 */
	private void setState(int state) {
		switch (state) {
		case IDLE:
			if (this.state != IDLE) {
				idleTimer = 0;
				idleLimit = GameState.randomBelow(150) + 150;
			}
			break;
		}
		frameIndex = 0;
		if (currentState != state) {
			currentState = state;
			frameIndex = 0;
		}
		loopsLeft = 1;
		this.state = state;
	}

	private boolean isState(int state) {
		return this.state == state;
	}

	private void updateBoxes() {
		// Box offsets and sizes are scaled by config[7] percent and measured from the sprite
		// position, with x and y as centers. Example: offset 20 at 50 percent sits 10 from left.
		hitBox[0] = LevelConfig.spawnOffsets[config[4]][0] * config[7] / 100 + left;
		hitBox[1] = LevelConfig.spawnOffsets[config[4]][1] * config[7] / 100 + top;
		hitBox[2] = LevelConfig.spawnOffsets[config[4]][2] * config[7] / 100;
		hitBox[3] = LevelConfig.spawnOffsets[config[4]][3] * config[7] / 100;
		attackBox[0] = LevelConfig.spawnBounds[config[4]][0] * config[7] / 100 + left;
		attackBox[1] = LevelConfig.spawnBounds[config[4]][1] * config[7] / 100 + top;
		attackBox[2] = LevelConfig.spawnBounds[config[4]][2] * config[7] / 100;
		attackBox[3] = LevelConfig.spawnBounds[config[4]][3] * config[7] / 100;

	}

	private static ModeFirst getController() {
		return ERActivity.instance.stage3Controller.getMode();
	}

	public final boolean onTouch(int touchX, int touchY, int power) {

		// Only a living enemy that is idle, attacking or hurt takes hits; walking, arriving,
		// appearing and dying ignore touches.
		if (stats[2] > 0) {
			boolean canAttack = isState(IDLE) || isState(ATTACK)
					|| isState(HURT) || isState(HURT_ALT);
			if (canAttack) {
				int hitMultiplier = 0;
				// attackBox is tested first, so a touch inside both boxes counts as a critical hit
				// worth 99 times the power.
				if (Effects.hitTest(attackBox[0] - attackBox[2] / 2, attackBox[1]
						- attackBox[3] / 2, attackBox[2], attackBox[3],
						touchX, touchY, 1, 1)) {
					hitMultiplier = 99;
					getController().showCritical(touchX, touchY);
				} else if (Effects.hitTest(hitBox[0] - hitBox[2] / 2, hitBox[1]
						- hitBox[3] / 2, hitBox[2], hitBox[3], touchX, touchY,
						1, 1)) {
					hitMultiplier = 1;
				}
				int hitStrength = hitMultiplier * power;
				if (hitStrength > 0) {
					getController().recordAction(0);
					stats[2] -= hitStrength;
					if (stats[2] <= 0) {
						stats[2] = 0;
						setState(DIE);
						getController().onEnemyKilled();

						getController().recordAction(2);

						getController().addReward(stats[1]);

						SoundManager.instance.playSound(SoundIds.ENEMY_DEATH);
					} else {
						setState(HURT + GameState.randomBelow(2));
						SoundManager.instance.playSound(SoundIds.ENEMY);
					}
					// Starts the touch effect at this point; true is returned only when damage was
					// applied.
					touchFxShown = 1;
					touchFxFrame = 0;
					lastTouch[0] = touchX;
					lastTouch[1] = touchY;

					return true;
				}
			}
		}

		return false;
	}

	public final void draw(Canvas canvas, Paint paint) {

		switch (state) {
		case IDLE:
			idleTimer++;
			// After idleLimit idle frames the enemy attacks; until then the idle animation
			// restarts each time it finishes.
			if (idleTimer >= idleLimit) {
				setState(ATTACK);
			} else if (finished) {
				setState(IDLE);
			}

			break;
		case ATTACK:
			// Life drops by stats[0] when the attack reaches the frame given by bonusValues, which
			// also starts a 6-frame flash.
			if (frameIndex == LevelConfig.bonusValues[config[4]]) {
				getController().changeLife(-stats[0]);
				hitFlash = true;
				flashTimer = 0;
			}

			if (finished) {
				setState(IDLE);
			}

			break;
		case DIE:

			// On the first DIE frame the animation is restarted; deathDone only turns true after
			// the death animation finishes.
			if (!this.started) {
				frameIndex = 0;
				this.started = true;
			} else {
				if (finished) {
					this.deathDone = true;
					// A drop needs a roll above 100; the roll's bound grows by 5 per stage.
					if (GameState.randomBelow(100 + 5 * com.welviro.data.GameState.instance.getStage()) > 100) {
						getController().dropItem(hitBox[0], hitBox[1]);
					}
				}
			}

			break;
		case HURT:
		case HURT_ALT:

			if (finished) {
				setState(IDLE);
			}

			break;

		case WALK:

			// Advances config[5] points per frame. Example: a 10-point path with step 4 reaches 4,
			// then 8, then 12, which is clamped to 9 and switches to ARRIVE.
			pathIndex += config[5];
			if (pathIndex >= path.length) {
				pathIndex = path.length - 1;
				setState(ARRIVE);
			}

			left = path[pathIndex][0];
			top = path[pathIndex][1];

			// 更新碰撞区域坐标
			updateBoxes();

			if (finished) {
				setState(WALK);
			}

			break;
		case ARRIVE:

			if (finished) {
				setState(IDLE);
			}

			break;
		case APPEAR:

			if (finished) {
				setState(IDLE);
			}

			break;
		}
		if (hitFlash) {
			flashTimer++;
			// The flash lasts 6 draws; flashTimer / 2 selects frames 0 to 2.
			if (flashTimer >= 6) {
				flashTimer = 0;
				hitFlash = false;
			}
		}

		canvas.save();
		Matrix matrix, spriteMatrix = new Matrix();
		// Scales about the sprite position, then mirrors about the same point.
		spriteMatrix.setScale(scale, scale, left, top);
		// Mirrors the sprite horizontally when facing is -1, about its own position.
		spriteMatrix.postScale(facing, 1, left, top);
		canvas.setMatrix(spriteMatrix);
		drawFrame(canvas, paint);
		if (hitFlash) {
			GameState.painter.drawFrame(canvas, paint, BitmapCache.getBitmap(108),
					left + LevelConfig.positionOffsets[config[4]][0], top
							+ LevelConfig.positionOffsets[config[4]][1], flashTimer / 2, 3);
		}
		canvas.restore();
		// The touch effect lasts 10 draws, scaled about the touch point; touchFxFrame / 2 selects
		// frames 0 to 4.
		if (touchFxShown == 1) {
			canvas.save();
			matrix = new Matrix();
			matrix.setScale(scale, scale, lastTouch[0], lastTouch[1]);
			canvas.setMatrix(matrix);
			GameState.painter.drawFrame(canvas, paint, BitmapCache.getBitmap(265), lastTouch[0], lastTouch[1],
					touchFxFrame / 2, 5);
			touchFxFrame++;
			if (touchFxFrame >= 10) {
				touchFxFrame = 0;
				touchFxShown = 0;
			}
			canvas.restore();
		}
	}

	public final boolean isDeathDone() {
		return deathDone;
	}
}
