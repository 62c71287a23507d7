/*
 * Holds session state for one game, mostly fixed defaults. Only update() reads any of it, and it
 * plays a start sound once per run. The constructor overwrites the static instance, so the most
 * recently built GameState becomes the shared one.
 */
package com.welviro.game2;

/**
 * Holds mutable game state for the current session.
 */
public final class GameState {
   
    public static GameState instance = new GameState();

    private boolean ready = false;
    private int frameDelay = 40;
    private final int baseSize = 40;
    private int cellWidth     = 32;
    private int cellHeight    = 32;
    private int[] origin       = new int[2];
    private int[] velocity     = new int[2];
    private int gravity      = 25;

    private int level          = 1;
    private int lives          = 1;
    private int combo          = 0;
    private int stepCount      = 0;
    private int timeLimit      = 1500;
    private String label        = "";
    private int hits           = 0;
    private int misses         = 0;

    private int[][] spawnTable   = {{50, 6}, {30, 4}, {10, 2}, new int[2]};

    /**
     * Phase 0 means the start sound has not yet played in this run, and update() moves it to 1.
     */
    private int phase          = 0;

    public boolean running    = false;  // while true, update() plays the start sound once
    
    public GameState() {
        instance = this;
    }
    public final void update() {
        if (!this.running) { this.phase = 0; return; }    // reset phase while not running
        // The sound plays on the first update after running turns true. It does not play again
        // until running goes false and phase returns to 0.
        if (this.phase == 0) {
            SoundManager.instance.playSound(SoundIds.HXXD_SOUND);
            this.phase++;
        }
    }

} // END GameState
