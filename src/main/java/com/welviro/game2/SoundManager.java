package com.welviro.game2;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.welviro.main.ERActivity;
import com.welviro.main.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton that owns one SoundPool for short effects and one looping MediaPlayer for music; every
 * public method is a no-op unless init() has run and release() has not since.
 */
public final class SoundManager
{
	public static SoundManager instance = new SoundManager();
	
	// sound key -> id returned by SoundPool.load
    SoundPool soundPool ;
    HashMap soundIds ;
    // sound key -> stream id returned by its last SoundPool.play; filled by the game thread while
    // stopSounds may read it on the main thread
    ConcurrentHashMap streamIds ;
    // looping background music
    MediaPlayer musicPlayer ;
    // STATE_IDLE until init() has loaded everything, then STATE_READY
	private int state = SoundIds.STATE_IDLE;
    
    public SoundManager()
    {
    	// Each construction replaces the static instance, so the last SoundManager built is the
    	// one other code reaches.
    	instance = this;
    }
    // play music
    public final void playMusic() {
    	if(state == SoundIds.STATE_READY) {
    		if(musicPlayer != null && !musicPlayer.isPlaying()) {
    			musicPlayer.start();
    		}
    	}
    }
    // stop music
    public final void stopMusic() {
    	if(state == SoundIds.STATE_READY) {
    		if(musicPlayer != null && musicPlayer.isPlaying()) {
    			// Paused and rewound rather than stopped, so a later start() plays it from the
    			// beginning without prepare().
    			musicPlayer.pause();
    			musicPlayer.seekTo(0);
    		}
    	}
    }
    // play sound
    public final void playSound(int soundId) {
    	if(state == SoundIds.STATE_READY) {
    		if(soundPool != null) {
    			AudioManager am = (AudioManager)ERActivity.instance.getSystemService(Context.AUDIO_SERVICE);
    	        float streamVolumeCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);
    	        float streamVolumeMax = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    	        float streamVolumeRatio = streamVolumeCurrent/streamVolumeMax;
    	        // The ratio scales playback by the media volume; for example, a current volume of
    	        // 9 with a maximum of 15 plays at 0.6 on both channels. A soundId never put in
    	        // init() makes the map return null, and unboxing that throws NullPointerException.
    	        streamIds.put(soundId, soundPool.play((Integer)soundIds.get(soundId), streamVolumeRatio, streamVolumeRatio, 1, 0, 1));
    		}
    	}
    }
    // stop sounds
    public final void stopSounds() {
    	if(state == SoundIds.STATE_READY) {
			// SoundPool.stop takes the stream ids that play() returned.
			Iterator ite = streamIds.entrySet().iterator();
			while(ite.hasNext()) {
				Map.Entry entry = (Map.Entry)ite.next();
				soundPool.stop((Integer)entry.getValue());
			}
    	}
    }
    // init
    public final void init(){
    	if(state == SoundIds.STATE_IDLE) {
    		// Runs only from STATE_IDLE, so repeated calls do not load the sounds twice. Every
    		// clip comes from ERActivity.instance, which must exist before this call.
    		musicPlayer = MediaPlayer.create(ERActivity.instance, R.drawable.hxxdbg);
    		musicPlayer.setLooping(true);
    		
    		// At most 6 effects sound at once; a seventh play() ends the one with the lowest
    		// priority.
    		soundPool = new SoundPool(6, android.media.AudioManager.STREAM_MUSIC, 10);
    		soundIds = new HashMap();
    		streamIds = new ConcurrentHashMap();
    		soundIds.put(SoundIds.HXXD_SOUND, soundPool.load(ERActivity.instance, R.drawable.hxxdsound0, 1));
    		soundIds.put(SoundIds.LEVEL_PASSED, soundPool.load(ERActivity.instance, R.drawable.guoguan, 1));
    		soundIds.put(SoundIds.LEVEL_FAILED, soundPool.load(ERActivity.instance, R.drawable.shibai, 1));
    		soundIds.put(SoundIds.PURCHASE, soundPool.load(ERActivity.instance, R.drawable.goumai, 1));
    		soundIds.put(SoundIds.RELOAD, soundPool.load(ERActivity.instance, R.drawable.huanzidan, 1));
    		soundIds.put(SoundIds.GRENADE, soundPool.load(ERActivity.instance, R.drawable.shoulei, 1));
    		soundIds.put(SoundIds.ROCKET, soundPool.load(ERActivity.instance, R.drawable.huojianpao, 1));
    		soundIds.put(SoundIds.ITEM, soundPool.load(ERActivity.instance, R.drawable.daoju, 1));
    		soundIds.put(SoundIds.ENEMY, soundPool.load(ERActivity.instance, R.drawable.diren, 1));
    		soundIds.put(SoundIds.ENEMY_DEATH, soundPool.load(ERActivity.instance, R.drawable.dirensiwang, 1));
    		soundIds.put(SoundIds.PISTOL, soundPool.load(ERActivity.instance, R.drawable.shouqiang, 1));
    		soundIds.put(SoundIds.RIFLE, soundPool.load(ERActivity.instance, R.drawable.changqiang, 1));
    		soundIds.put(SoundIds.MACHINE_GUN1, soundPool.load(ERActivity.instance, R.drawable.jiguanqiang1, 1));
    		soundIds.put(SoundIds.MACHINE_GUN2, soundPool.load(ERActivity.instance, R.drawable.jiguanqiang2, 1));
    		// The state is set only after the map is filled, so playSound never sees a half-built
    		// map.
    		state = SoundIds.STATE_READY;
    	}
    }
    // release
    public final void release() {
    	if(state == SoundIds.STATE_READY) {
    		stopMusic();
    		stopSounds();
    		// The player and pool free their native resources before they are dropped.
    		musicPlayer.release();
    		musicPlayer = null;
    		soundPool.release();
    		soundPool = null;
    		soundIds.clear();
    		soundIds = null;
    		streamIds = null;
    		state = SoundIds.STATE_IDLE;
    	}
    }
}
