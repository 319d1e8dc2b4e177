/*
 * Walks the real start sequence on Robolectric and records each screen. It starts the server,
 * builds the splash activity and saves its screen, then runs until the splash starts its next
 * activity. It builds the dashboard from that intent and saves it too. The server is stopped in
 * finally, even when the chain fails.
 */
package com.ls.skiresort;

import android.content.Intent;

import com.ls.skiresort.ui.MainActivity;
import com.ls.skiresort.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as the device would, on Robolectric: the stand-in server on 127.0.0.1, then the
 * launcher activity with the App application, through the start chain to the dashboard. Each
 * screen reached is saved under target/screens/. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            System.out.println("screen: " + Screens.save(splash, "splash"));
            // A null intent means the splash started no other activity within the limit passed as
            // 60.
            Intent next = Screens.runUntilNextActivity(splash, 60);
            if (next == null) {
                throw new AssertionError("The start chain did not end");
            }
            MainActivity dashboard = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            // Runs the tasks queued during setup, such as posted view updates, before the
            // screenshot is taken.
            ShadowLooper.idleMainLooper();
            System.out.println("screen: " + Screens.save(dashboard, "dashboard"));
        } finally {
            StandInServer.stop();
        }
    }
}
