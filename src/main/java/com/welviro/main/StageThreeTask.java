/*
 * Loader started on its own thread by startStage3, which sets IntroScene.targetStage to 3 first.
 * It resets the text painter and disposes the first and second stages and the third mode before
 * building. A rebuild of stage 3 therefore starts from a disposed mode.
 */
package com.welviro.main;

import com.ixvoRix.engine.GameState;
import com.welviro.scene.IntroScene;

final class StageThreeTask implements Runnable {
    final ERActivity activity;

    StageThreeTask(ERActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        int nextStage = IntroScene.targetStage;
        GameState.textPainter.reset();
        this.activity.stage1Controller.disposeStage();
        this.activity.stage2Controller.disposeStage();
        this.activity.stage3Controller.disposeMode();
        switch(nextStage) {
            case 1:
                this.activity.stage1Controller.createStage();
                break;
            case 2:
                this.activity.stage2Controller.createStage();
                break;
            case 3:
                this.activity.stage3Controller.createMode();
        }

        // Busy is cleared only after the rebuild. A target stage outside 1 to 3 leaves every stage
        // disposed.
        this.activity.busy = false;
    } //run
} // StageThreeTask
