/*
 * Polling helpers for Robolectric tests: each loop runs the main looper, then sleeps 100 ms of
 * real time so background threads can progress and post back, and checks a condition or the next
 * started activity after every step. save renders an activity's window to a PNG file at a fixed
 * phone size.
 */
package com.ls.skiresort;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: runs the main looper while the app's background work goes on, and saves what a
 * screen shows.
 */
public final class Screens {

    private Screens() {
    }

    /**
     * Runs the main looper until the activity starts another one; null when it does not within
     * the time.
     */
    public static Intent runUntilNextActivity(Activity theActivity, int theSeconds) throws InterruptedException {
        // The loop runs theSeconds × 10 steps of 100 ms each, so 60 seconds gives 600 checks.
        for (int i = 0; i < theSeconds * 10; i++) {
            ShadowLooper.idleMainLooper();
            // The started intent is consumed here, so a later call doesn't return the same one.
            Intent next = shadowOf(theActivity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** A condition the tests wait for. */
    public interface Condition {
        boolean holds();
    }

    /**
     * Runs the main looper until the condition holds; false when it does not within the time.
     */
    public static boolean waitFor(Condition theCondition, int theSeconds) throws InterruptedException {
        for (int i = 0; i < theSeconds * 10; i++) {
            // The main looper's clock moves with the wait, so delayed posts run too.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (theCondition.holds()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    /**
     * Draws the activity's window at 720 x 1280 into target/screens/NAME.png.
     */
    public static File save(Activity theActivity, String theName) throws IOException {
        View root = theActivity.getWindow().getDecorView();
        // Measuring at exactly 720 × 1280 and laying out at the same bounds makes the image size
        // independent of the emulated display.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the test run's working directory, and mkdirs creates
        // target/screens when it is missing.
        File file = new File("target/screens/" + theName + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
