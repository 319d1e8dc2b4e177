/*
 * Builds the splash activity through its full setup lifecycle, then waits up to 60 seconds, in
 * steps of 100 ms, for the next activity it starts; if none starts, it fails with an
 * AssertionError.
 */
package com.ls.skiresort;

import android.content.Intent;

import com.ls.skiresort.ui.SplashActivity;

import org.robolectric.Robolectric;

/**
 * Test helper: runs the app's start chain against the running stand-in server, so that the
 * profile, the map data and the feeds are stored as after a real start.
 */
public final class AppStart {

    private AppStart() {
    }

    /**
     * The intent of the dashboard that the chain ends on.
     */
    public static Intent run() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent dashboard = Screens.runUntilNextActivity(splash, 60);
        if (dashboard == null) {
            throw new AssertionError("The start chain did not end");
        }
        return dashboard;
    }
}
