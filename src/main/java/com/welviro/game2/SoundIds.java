package com.welviro.game2;

/**
 * SoundManager's load states and the keys of its sound map.
 */
public final class SoundIds {

    /**
     * Load states, kept apart from the sound keys below, which reuse the values 0 and 1.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_READY = 1;

    public static final int HXXD_SOUND = 0;
    /**
     * LEVEL_FAILED follows LEVEL_PASSED, so LEVEL_PASSED + outcome picks the result sound.
     */
    public static final int LEVEL_PASSED = 1;
    public static final int LEVEL_FAILED = LEVEL_PASSED + 1;
    /**
     * Sound keys run from 0 to 13 with no gaps.
     */
    public static final int PURCHASE = 3;
    public static final int RELOAD = 4;
    public static final int GRENADE = 5;
    public static final int ROCKET = 6;
    public static final int ITEM = 7;
    public static final int ENEMY = 8;
    public static final int ENEMY_DEATH = 9;
    public static final int PISTOL = 10;
    public static final int RIFLE = 11;
    public static final int MACHINE_GUN1 = 12;
    public static final int MACHINE_GUN2 = 13;
}
