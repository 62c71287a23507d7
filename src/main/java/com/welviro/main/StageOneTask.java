/*
 * Loader run on its own thread by startStage1. It reads IntroScene.targetStage once, resets the
 * text painter, disposes all three stage controllers and then builds only the target stage. It
 * never checks which start method launched it, so its work depends only on targetStage.
 */
package com.welviro.main;

import com.ixvoRix.engine.GameState;
import com.welviro.scene.IntroScene;

final class StageOneTask implements Runnable {
    final ERActivity activity;

    StageOneTask(ERActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        int nextStage = IntroScene.targetStage;
        GameState.textPainter.reset();
        activity.stage1Controller.disposeStage();
        activity.stage2Controller.disposeStage();
        activity.stage3Controller.disposeMode();
        switch(nextStage) {
            case 1:
                activity.stage1Controller.createStage();
                break;
            case 2:
                activity.stage2Controller.createStage();
                break;
            case 3:
                activity.stage3Controller.createMode();
        }

        // Busy is cleared only after createStage or createMode returns. Any other target stage
        // rebuilds nothing.
        activity.busy = false;
    } // run
} // StageOneTask
