/*
 * A screen with no layout of its own that starts SplashActivity as soon as it is created.
 */
package com.ls.skiresort.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The way in when the app has no profile yet: it hands over to the splash screen, which loads
 * the profile and the data.
 */
public class IntroActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, SplashActivity.class));
        // Finishing here keeps this activity out of the back stack, so Back cannot return to it.
        finish();
    }
}
