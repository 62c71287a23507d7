package com.welviro.main;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the game under Robolectric (the host here) and plays the steps given on the command line:
 * tap:X,Y (in the 800x480 game), hold:X,Y,MS, wait:MS, home:MS, back, ok, cancel (the exit
 * dialog's buttons). The frame is saved after each step as target/frames/NN-step.png. The
 * device's storage is kept in target/device between runs. Not a test: the README's start command
 * runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameLauncher {

    public static void main(String[] args) {
        // JUnit runs the class itself and passes no arguments, so the steps travel in a system
        // property and are split again on whitespace below.
        System.setProperty("game.steps", String.join(" ", args));
        Result result = JUnitCore.runClasses(GameLauncher.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        // Not caught by GameHost: no ER or Exit class is on the stack here.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        File dir = new File("target/frames");
        dir.mkdirs();
        // Old frames go, so a shorter run leaves no frames from a longer one.
        for (File old : dir.listFiles()) {
            old.delete();
        }
        GameHost host = new GameHost();
        host.storage = new File("target/device");
        host.start();
        // the first frame is posted once the loading screen has drawn
        host.waitMs(200);
        host.saveFrame(new File(dir, "00-start.png"));
        // With no steps this gives one empty string, skipped below.
        String[] steps = System.getProperty("game.steps", "").trim().split("\\s+");
        int n = 1;
        for (String step : steps) {
            if (step.isEmpty()) {
                continue;
            }
            // "hold:10,20,300" gives ["hold", "10", "20", "300"]; a missing number throws, ending
            // the run.
            String[] a = step.split("[:,]");
            switch (a[0]) {
                case "tap": host.tap(Integer.parseInt(a[1]), Integer.parseInt(a[2])); break;
                case "hold": host.hold(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Long.parseLong(a[3])); break;
                case "wait": host.waitMs(Long.parseLong(a[1])); break;
                case "home": host.home(Long.parseLong(a[1])); break;
                case "back":
                    host.back();
                    AlertDialog dialog = host.dialog();
                    if (dialog != null && dialog.isShowing()) {
                        System.out.println("dialog: " + Shadows.shadowOf(dialog).getTitle()
                                + " [ok: " + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText()
                                + "] [cancel: " + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
                    }
                    break;
                case "ok": host.answer(DialogInterface.BUTTON_POSITIVE); break;
                case "cancel": host.answer(DialogInterface.BUTTON_NEGATIVE); break;
                default: throw new IllegalArgumentException("unknown step " + step);
            }
            System.out.println("step " + step + " done");
            // No frame is saved after an exit, and no later step runs.
            if (GameHost.exitStatus != null) {
                System.out.println("the game exited with status " + GameHost.exitStatus);
                break;
            }
            // n counts saved steps from 1, after 00-start: a third step "tap:400,240" becomes
            // "03-tap_400,240.png".
            host.saveFrame(new File(dir, String.format("%02d-%s.png", n++, step.replace(':', '_'))));
        }
        host.stop();
    }
}
