package com.qihoo360.antilostwatch;

import android.app.Activity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the server stand-in, boots the launcher activity, follows
 * each activity the app starts, prints the chain and the texts of the screen it settles on, and
 * saves that screen as target/start.png. Not a test: run it by name (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Before
    public void freshStart() throws Exception {
        // Each run starts from the state AppRun.fresh() sets up, so nothing kept by an earlier run
        // moves where the start settles.
        AppRun.fresh();
    }

    @Test
    public void start() throws Exception {
        Activity screen = AppRun.launch(null);
        System.out.println("activities: " + AppRun.chain);
        System.out.println("screen " + screen.getClass().getSimpleName() + ": " + AppRun.texts(screen));
        // A relative path, so the file lands under target/ of the directory the run is started
        // from.
        File png = new File("target/start.png");
        AppRun.screenshot(screen, png);
        System.out.println("saved " + png.getAbsolutePath());
    }
}
