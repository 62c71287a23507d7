/*
 * Runs on a thread started from onResume. It loops until the keyguard no longer restricts input,
 * then starts music if both the sound and music flags are on. The activity's checkingKeyguard flag
 * makes a second task started during the wait return at once. It clears the flag when it is done,
 * so the next resume can wait again.
 */
package com.welviro.main;

import android.app.KeyguardManager;
import android.content.Context;

import com.welviro.game2.Flags;
import com.welviro.game2.SoundManager;

final class KeyguardCheckTask implements Runnable {
    final ERActivity activity;

    KeyguardCheckTask(ERActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if(!activity.checkingKeyguard) {
            activity.checkingKeyguard = true;
            KeyguardManager kgManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
            while(activity.checkingKeyguard) {
                if(kgManager.inKeyguardRestrictedInputMode())
                    continue;
                if(Flags.soundOn && Flags.musicOn) {
                    SoundManager.instance.init();
                    SoundManager.instance.playMusic();
                }
                activity.checkingKeyguard = false;
                break;
            }
        }
    } // run
} // KeyguardCheckTask
