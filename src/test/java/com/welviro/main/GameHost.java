package com.welviro.main;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.ixvoRix.engine.GameLoop;
import com.ixvoRix.engine.GameState;
import com.welviro.game2.RecordStore;
import com.welviro.scene.GameScene;
import com.welviro.scene.MenuScene;
import com.welviro.scene.StartScene;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Does the host's part that Android does on a device: starts ERActivity, gives MainView a
 * device-sized surface, says what the sounds are, and passes taps to MainView and keys to the
 * activity while the game's own loop runs in real time. The game's System.exit is caught and
 * remembered.
 */
public final class GameHost {
    /** Surface size of the pretend device; taps are given in the 800x480 game and scaled. */
    public static final int SURFACE_WIDTH = 1600, SURFACE_HEIGHT = 960;
    /**
     * Volatile because it is set on whichever thread calls System.exit and read on the test
     * thread. It is null until the game exits, and start() clears it.
     */
    public static volatile Integer exitStatus;

    public ActivityController<ERActivity> controller;
    public ERActivity activity;
    /** The device's storage kept between runs (the app's data folder), or null for a new device. */
    public File storage;
    private final Surface surface = new Surface();

    /**
     * MainView's surface: a device-sized bitmap that exists between surfaceCreated and
     * surfaceDestroyed. A frame counts once MainView posts it, so a saved frame is never one the
     * game is still drawing.
     */
    static final class Surface extends ShadowSurfaceView.FakeSurfaceHolder {
        /**
         * lockCanvas hands this one out; a post swaps it with shown, so the game draws into one
         * bitmap while frame() reads the other.
         */
        private Bitmap drawing = Bitmap.createBitmap(SURFACE_WIDTH, SURFACE_HEIGHT, Bitmap.Config.ARGB_8888);
        private Bitmap shown = Bitmap.createBitmap(SURFACE_WIDTH, SURFACE_HEIGHT, Bitmap.Config.ARGB_8888);
        volatile boolean created;

        @Override
        public Canvas lockCanvas() {
            // Null while no surface exists, so a draw between home()'s destroy and show gets no
            // canvas.
            return created ? new Canvas(drawing) : null;
        }

        @Override
        public synchronized void unlockCanvasAndPost(Canvas canvas) {
            // The swap is under the same lock as frame(), so a saved frame never sees the pair
            // half-swapped.
            Bitmap posted = drawing;
            drawing = shown;
            shown = posted;
        }

        synchronized Bitmap frame() {
            // Halves each side, 1600x960 to 800x480, with no filtering.
            return Bitmap.createScaledBitmap(shown, 800, 480, false);
        }
    }

    static {
        // Set once per JVM from this static block, so every later exit in the run is checked. The
        // two empty checkPermission overrides let every other action through.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                // Only the game's own exits are caught; the test runner's and the launcher's pass.
                for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
                    // Any frame on the stack with these prefixes counts, so an exit reached
                    // through ExitDialogTest's own call is caught as well.
                    if (e.getClassName().startsWith("com.welviro.main.ER")
                            || e.getClassName().startsWith("com.welviro.main.Exit")) {
                        exitStatus = status;
                        // Throwing stops the exit; answer() and waitMs() catch it.
                        throw new SecurityException("System.exit(" + status + ")");
                    }
                }
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkPermission(java.security.Permission perm, Object context) {
            }
        });
    }

    /** Starts the game as a new player would. */
    public GameHost start() {
        return start(false);
    }

    /**
     * Starts the game; with savedRecord a record is saved first, as after an earlier run, so the
     * game goes straight to the main menu.
     */
    public GameHost start(boolean savedRecord) {
        exitStatus = null;
        // Every sound reports 60 000 ms long with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        if (storage != null && storage.isDirectory()) {
            // Copied before the activity is built, so the game reads the earlier run's files on
            // create.
            copy(storage, RuntimeEnvironment.getApplication().getDataDir());
        }
        controller = Robolectric.buildActivity(ERActivity.class).create();
        activity = controller.get();
        if (savedRecord) {
            RecordStore.instance.save();
        }
        try {
            // MainView's holder is replaced before the surface callbacks and start/resume, so
            // every frame goes into this Surface.
            java.lang.reflect.Field holder = GameState.mainView.getClass().getDeclaredField("holder");
            holder.setAccessible(true);
            holder.set(GameState.mainView, surface);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The surface exists before resume, as the game's loop expects it on start.
        showSurface();
        controller.start().resume();
        return this;
    }

    private void showSurface() {
        surface.created = true;
        GameState.mainView.surfaceCreated(surface);
        GameState.mainView.surfaceChanged(surface, PixelFormat.RGB_565, SURFACE_WIDTH, SURFACE_HEIGHT);
    }

    /**
     * What Android does when the player presses Home and comes back ms milliseconds later: the
     * surface goes away, the activity is paused and stopped, then restarted, started and resumed,
     * and the surface comes back.
     */
    public void home(long ms) {
        // Cleared before surfaceDestroyed, so from here lockCanvas gives the game nothing to draw
        // on.
        surface.created = false;
        GameState.mainView.surfaceDestroyed(surface);
        controller.pause().stop();
        waitMs(ms);
        controller.restart().resume();
        showSurface();
        // Time for the game to draw again after coming back.
        waitMs(250);
    }

    private static void delete(File file) {
        if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                delete(f);
            }
        }
        file.delete();
    }

    /** Copies the files under from into to, replacing those of the same name. */
    private static void copy(File from, File to) {
        try {
            // from must be a directory; callers check this or pass the app's data folder.
            for (File f : from.listFiles()) {
                File target = new File(to, f.getName());
                if (f.isDirectory()) {
                    target.mkdirs();
                    copy(f, target);
                } else {
                    Files.copy(f.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * What the player sees: the loading screen, or the scene that the current screen holds
     * (StartScene, MenuScene and GameScene each hold one).
     */
    public Object scene() {
        Object screen = field(GameLoop.instance, "currentScreen");
        // These screens wrap the scene the player sees; the inner field is returned instead.
        if (screen instanceof StartScene || screen instanceof GameScene) {
            return field(screen, "mode");
        }
        if (screen instanceof MenuScene) {
            return field(screen, "stage");
        }
        return screen;
    }

    /** Runs the game until it shows a scene of the given class; false if it doesn't in ms. */
    public boolean waitFor(Class<?> sceneClass, long ms) {
        // Polled every 50 ms; each waitMs also idles the looper, so the wall time runs longer than
        // ms.
        for (long waited = 0; waited < ms; waited += 50) {
            // The activity must also be idle. The extra 300 ms lets the scene draw and take input
            // before the caller taps.
            if (sceneClass.isInstance(scene()) && !activity.busy) {
                waitMs(300);
                return true;
            }
            waitMs(50);
        }
        return false;
    }

    /** A field of the game that has no accessor, read as the player's view of it. */
    public static Object field(Object owner, String name) {
        try {
            Class<?> c = owner.getClass();
            while (true) {
                try {
                    // Climbs the superclasses, so a private field of a parent is found; the
                    // nearest class declaring the name wins.
                    java.lang.reflect.Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    return f.get(owner);
                } catch (NoSuchFieldException e) {
                    c = c.getSuperclass();
                    if (c == null) {
                        throw e;
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the game run for ms milliseconds, running what is posted to the main thread. */
    public void waitMs(long ms) {
        // Robolectric's clock, which the game reads, is moved on with the real time slept.
        for (long waited = 0; waited < ms && exitStatus == null; waited += 20) {
            ShadowLooper.idleMainLooper();
            // The isDestroyed check makes this happen once per finish.
            if (activity.isFinishing() && !activity.isDestroyed()) {
                // As Android does after finish(): the activity is paused, stopped and destroyed.
                try {
                    controller.pause().stop().destroy();
                } catch (SecurityException exit) {
                    // System.exit, remembered in exitStatus
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            SystemClock.sleep(20);
        }
        // Runs what the game posted during the last step.
        ShadowLooper.idleMainLooper();
    }

    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Game points double onto the surface: tap(400, 240) lands at (800, 480).
        MotionEvent e = MotionEvent.obtain(now, now, action,
                x * SURFACE_WIDTH / 800f, y * SURFACE_HEIGHT / 480f, 0);
        GameState.mainView.onTouchEvent(e);
        e.recycle();
    }

    /** Holds a finger at x,y of the 800x480 game for ms milliseconds, then lifts it. */
    public void hold(int x, int y, long ms) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        waitMs(ms);
        touch(MotionEvent.ACTION_UP, x, y);
        // The game only sees the lift on a later pass, hence the wait after it.
        waitMs(250);
    }

    public void tap(int x, int y) {
        hold(x, y, 200);
    }

    /**
     * The back key pressed and released, dispatched through the activity as Android does. Keys
     * are tracked only in a shown window, so the window is shown first; that takes a while, and
     * start() doesn't do it so the loading screen isn't missed.
     */
    public void back() {
        if (!activity.getWindow().getDecorView().isAttachedToWindow()) {
            controller.visible();
        }
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    /** The exit dialog that the back key opened, or null. */
    public AlertDialog dialog() {
        // This may be a dialog already closed, or null; callers check isShowing.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Answers the open dialog; confirming exits the game, which is caught here. */
    public void answer(int which) {
        try {
            dialog().getButton(which).performClick();
            // the dialog runs the click from the main looper
            ShadowLooper.idleMainLooper();
        } catch (SecurityException exit) {
            // System.exit, remembered in exitStatus
        }
    }

    /** The frame the screen shows, scaled to the 800x480 game. */
    public Bitmap frame() {
        return surface.frame();
    }

    public void saveFrame(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            frame().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Stops the game's threads; the device's storage, if kept, takes the app's data folder. */
    public void stop() {
        GameState.running = false;
        // Gives the game's threads time to see the flag before the data folder is copied.
        SystemClock.sleep(100);
        if (storage != null) {
            // Emptied first, so files the game deleted this run don't come back next run.
            delete(storage);
            storage.mkdirs();
            copy(RuntimeEnvironment.getApplication().getDataDir(), storage);
        }
    }
}
