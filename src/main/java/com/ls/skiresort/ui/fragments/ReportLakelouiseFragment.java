/*
 * Report screen variant that relabels the snowfall field of the conditions view with a seven-day
 * title before the shared initialization reveals the content.
 */
package com.ls.skiresort.ui.fragments;

import android.support.annotation.NonNull;

import com.ls.skiresort.R;

public class ReportLakelouiseFragment extends ReportFragment {

    @Override
    protected void onInitializeExecuted(@NonNull InitTask theInitializeTask) {
        if (getView() != null) {
            mWeatherConditionsView.setSnowFall72Title(R.string._7_days);
        }
        super.onInitializeExecuted(theInitializeTask);
    }
}
