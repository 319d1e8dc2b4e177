/*
 * Shows a run's chart as a single ImageView that stretches a RunChartDrawable over its whole area
 * on a fixed background.
 */
package com.ls.skiresort.domain.tracerecord;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ls.skiresort.domain.tracerecord.chart.RunChartDrawable;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordImageDatasetManager;

/**
 * The chart of a run's altitude and speed, over the trace screen.
 */
public class RunFragment extends Fragment {

    /**
     * Background drawn under the chart so the screen behind it does not show through.
     */
    private static final int BACKGROUND = 0xF0FFFFFF;

    private TraceRecordImageDatasetManager manager;

    public static RunFragment newInstance(TraceRecordImageDatasetManager theManager) {
        RunFragment fragment = new RunFragment();
        fragment.manager = theManager;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater theInflater, ViewGroup theContainer, Bundle theSavedInstanceState) {
        ImageView chart = new ImageView(theInflater.getContext());
        chart.setBackgroundColor(BACKGROUND);
        // A clickable view consumes touches, so taps on the chart do not reach the views beneath
        // it.
        chart.setClickable(true);
        // Without a manager the view shows only its background.
        if (manager != null) {
            chart.setImageDrawable(new RunChartDrawable(manager));
        }
        // FIT_XY stretches the chart to the view's exact width and height without keeping its
        // aspect ratio.
        chart.setScaleType(ImageView.ScaleType.FIT_XY);
        return chart;
    }
}
