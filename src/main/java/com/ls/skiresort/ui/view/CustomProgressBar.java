/*
 * Finds the profile header's progress bar, gives it the progress drawable from the profile, and
 * sets its maximum and value.
 */
package com.ls.skiresort.ui.view;

import android.view.View;
import android.widget.ProgressBar;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;

/**
 * The profile header's progress bar (check-in days against the best at the resort), drawn in
 * the accent colour.
 */
public class CustomProgressBar {

    private final ProgressBar mBar;

    public CustomProgressBar(View theHeader) {
        mBar = (ProgressBar) theHeader.findViewById(R.id.profileProgress);
        // The header must contain a view with id profileProgress, or the cast and the call fail
        // here.
        mBar.setProgressDrawable(Model.INSTANCE.getProfileProxy().getProgressBarDrawable());
    }

    public void setProgress(int theMax, int theValue) {
        // The maximum is set first so the value is not clamped against an older, smaller maximum.
        mBar.setMax(theMax);
        mBar.setProgress(theValue);
    }
}
