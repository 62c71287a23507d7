/*
 * Starts with no saved record, checks the intro scene shows first, then runs the game until a
 * splash screen appears.
 */
package com.welviro.main;

import static org.junit.Assert.assertTrue;

import com.welviro.menu.SplashScreen;
import com.welviro.scene.IntroScene;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A new player sees the loading screen, then the story. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    private final GameHost host = new GameHost();

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void newPlayerSeesLoadingThenStory() {
        host.start();
        // Read right after start, with no wait, so the first scene is seen before the game moves
        // on.
        assertTrue(host.scene() instanceof IntroScene);
        assertTrue(host.waitFor(SplashScreen.class, 30000));
    }
}
