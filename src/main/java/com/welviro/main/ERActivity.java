/*
 * Hosts the game. onCreate builds the full-screen main view, and onStart, on its first call only,
 * configures the engine for an 800 by 480 screen, starts the game loop, creates the four scene
 * controllers and opens stage 1 or stage 2. Each startStageN picks the intro phase, marks the
 * activity busy, records the target stage, registers the intro scene and rebuilds the scenes on a
 * new thread that clears busy when done. updateStageN registers that stage's scene. Pausing stops
 * and releases sound, and resuming starts a thread that waits out the keyguard before playing
 * music again.
 */
package com.welviro.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.ixvoRix.assets.BitmapCache;
import com.ixvoRix.assets.SpriteData;
import com.ixvoRix.engine.GameLoop;
import com.ixvoRix.engine.GameState;
import com.ixvoRix.engine.Screen;
import com.ixvoRix.erTouch.MainView;
import com.welviro.game2.Counters;
import com.welviro.game2.Flags;
import com.welviro.game2.RecordStore;
import com.welviro.game2.SoundManager;
import com.welviro.scene.GameScene;
import com.welviro.scene.IntroScene;
import com.welviro.scene.MenuScene;
import com.welviro.scene.StartScene;
import com.s.NativeLoader;

public class ERActivity extends Activity {
    /**
     * Set in the constructor. Other classes reach the scenes through it, for example the effects
     * that read stage3Controller.
     */
    public static ERActivity instance;
    public StartScene stage1Controller;
    public MenuScene stage2Controller;
    public GameScene stage3Controller;
    public IntroScene mainController;
    /**
     * True while a KeyguardCheckTask is waiting. A second task started in the meantime returns at
     * once.
     */
    boolean checkingKeyguard;
    public boolean busy = false;
    /**
     * Lets onStart's setup run once per activity instance, although onStart runs on every return
     * to the foreground.
     */
    private boolean started = false;
    /**
     * Each task object is built once. Every startStageN or onResume wraps the same Runnable in a
     * new Thread.
     */
    public Runnable keyguardCheckTask = new KeyguardCheckTask(this);
    public Runnable stageOneTask = new StageOneTask(this);
    public Runnable stageTwoTask = new StageTwoTask(this);
    public Runnable stageThreeTask = new StageThreeTask(this);
    public Runnable idleTask = new IdleTask(this);

    public ERActivity() {
        instance = this;
    }

    private static void selectStageMode(int stage) {
        // In stage 3, page 0 always uses intro phase 0. Otherwise the phase depends on whether the
        // requested stage matches the previous target stage.
        if(stage == 3 && Counters.pageIndex == 0) {
            IntroScene.phase = 0;
        } else if(IntroScene.targetStage == stage) {
            // Example: startStage2 while targetStage is still 2 gives phase 2 with fresh colours,
            // and startStage1 with target 1 gives phase 1. startStage3 on page 0 gives phase 0
            // whatever the target.
            if(stage == 2) {
                IntroScene.randomizeColors();
                IntroScene.phase = 2;
            } else {
                IntroScene.phase = 1;
            }
        } else {
            IntroScene.phase = 0;
        }
    }

    public final void startStage1() {
        // Must run before targetStage is overwritten below, because it compares the new stage with
        // the old target.
        selectStageMode(1);
        // Busy stays true until the loader thread has finished rebuilding the scenes.
        // IntroScene.targetStage tells that thread which stage to create.
        busy = true;
        IntroScene.targetStage = 1;
        mainController.register();
        (new Thread(this.stageOneTask)).start();
    }

    public final void updateStage1() {
        stage1Controller.register();
    }

    /**
     * Same steps as startStage1 for stage 2. Which loader Runnable runs makes no difference, as
     * each one builds the stage named by targetStage.
     */
    public final void startStage2() {
        selectStageMode(2);
        busy = true;
        IntroScene.targetStage = 2;
        mainController.register();
        (new Thread(this.stageTwoTask)).start();
    }

    public final void updateStage2() {
        stage2Controller.register();
    }

    public final void startStage3() {
        selectStageMode(3);
        busy = true;
        IntroScene.targetStage = 3;
        mainController.register();
        (new Thread(this.stageThreeTask)).start();
    }

    public final void updateStage3() {
        stage3Controller.register();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GameState.running = true;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Requesting no title is allowed here because the content view is only set later, in
        // onStart. Android rejects requestWindowFeature once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //删除默认背景
        getWindow().setBackgroundDrawable(null);

        //创建MainView
        GameState.mainView = new MainView(this);
        GameState.mainView.setFocusable(true);
        GameState.mainView.setFocusableInTouchMode(true);
        NativeLoader.storeAndNotify(this.getApplicationContext(), "YOUR_APP_ID");
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.icon);
        // The Button is never shown. It only turns the app_name resource into text for the title.
        Button button = new Button(this);
        button.setText(R.string.app_name);
        builder.setTitle("退出" + button.getText().toString() + "?");
        builder.setPositiveButton("确定", new ExitDialogListener(this));
        builder.setNegativeButton("取消", new CancelDialogListener(this));
        return builder.create();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GameState.running = false;
        SoundManager.instance.release();
        BitmapCache.lastBitmap = null;
        BitmapCache.clearBitmaps();
        GameState.mainView.destroyDrawingCache();
        GameState.mainView = null;
        // Ending the process means static state, such as instance and the GameState fields, does
        // not carry over into a later launch.
        System.exit(0);
    }

    //响应back键，退出游戏
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // Back only opens the exit dialog with id 0. onCreateDialog builds that same dialog
            // for any id. The key is taken here, so the activity is not finished behind it.
            showDialog(0);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // updateMode runs only once onStart has created the stage 3 scene.
        if(this.stage3Controller != null) {
            this.stage3Controller.updateMode();
        }
        // Sound is stopped and released on every pause. The keyguard task started by onResume
        // calls init again, but only when both the sound and music flags are on.
        SoundManager.instance.stopMusic();
        SoundManager.instance.stopSounds();
        SoundManager.instance.release();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
    }

    @Override
    protected void onResume() {
        // The keyguard wait runs on its own thread, so this callback returns without blocking.
        super.onResume();
        (new Thread(keyguardCheckTask)).start();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if(!started) {
            setContentView(GameState.mainView);
            started = true;
            GameState.setResources(getResources());
            // These set the logical screen size. lastBitmap below is created at this size, so they
            // must be set first.
            Screen.scaleMode = 1;
            Screen.width = 800;
            Screen.height = 480;
            GameState.debug = false;
            BitmapCache.keepIds = Flags.stages;
            GameState.painter.setNames(Flags.emptyNames);
            GameState.textSize = 25;
            GameState.textPainter.shadowOffsetX = 1;
            GameState.textPainter.shadowOffsetY = 1;
            GameState.textPainter.shadowRadius = 2;
            SpriteData.INSTANCE.compressed = false;
            GameState.useCustomFont = false;
            GameState.scalePoints = true;
            BitmapCache.lastBitmap = Bitmap.createBitmap(Screen.width, Screen.height, Bitmap.Config.RGB_565);
            GameLoop.instance.start();
            GameLoop.instance.setHighFrameRate();
            if(mainController == null)
                mainController = new IntroScene();
            if(stage1Controller == null)
                stage1Controller = new StartScene();
            if(stage2Controller == null)
                stage2Controller = new MenuScene();
            if(stage3Controller == null)
                stage3Controller = new GameScene();
            Flags.noop();
            // A record store that is not old opens stage 1; otherwise stage 2 opens directly.
            if(!RecordStore.instance.isOld())
                startStage1();
            else
                startStage2();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
