/*
 * Holds eleven named TouchZone objects, one per field, plus a static instance that points at the
 * most recently built TouchPanels. The constructor and reset() both create fresh zones for every
 * field. Code that kept a zone from before reset() still holds the old object, not the one now in
 * the field.
 */
package com.welviro.game2;

import com.ixvoRix.erTouch.TouchZone;

/**
 * Holds the game's touch zones and a shared instance reference.
 */
public final class TouchPanels {
   
    /**
     * Initializing this field runs the constructor, which assigns instance itself, so both
     * assignments store the same object.
     */
    public static TouchPanels instance = new TouchPanels();
    
    public TouchZone startTouch;
    public TouchZone backTouch;
    public TouchZone leftTouch;
    public TouchZone rightTouch;
    public TouchZone soundTouch;
    public TouchZone confirmTouch;
    public TouchZone helpTouch;
    public TouchZone exitTouch;
    public TouchZone resumeTouch;
    public TouchZone menuTouch;
    public TouchZone nextTouch;

    public TouchPanels() {
        this.startTouch = new TouchZone();
        this.backTouch = new TouchZone();
        this.leftTouch = new TouchZone();
        this.rightTouch = new TouchZone();
        this.soundTouch = new TouchZone();
        this.confirmTouch = new TouchZone();
        this.helpTouch = new TouchZone();
        this.exitTouch = new TouchZone();
        this.resumeTouch = new TouchZone();
        this.menuTouch = new TouchZone();
        this.nextTouch = new TouchZone();
        instance = this;
    }
    public final void reset() {   // replaces every zone with a fresh one
        this.startTouch = new TouchZone();
        this.backTouch = new TouchZone();
        this.leftTouch = new TouchZone();
        this.rightTouch = new TouchZone();
        this.soundTouch = new TouchZone();
        this.confirmTouch = new TouchZone();
        this.helpTouch = new TouchZone();
        this.exitTouch = new TouchZone();
        this.resumeTouch = new TouchZone();
        this.menuTouch = new TouchZone();
        this.nextTouch = new TouchZone();
    }
} // END TouchPanels
