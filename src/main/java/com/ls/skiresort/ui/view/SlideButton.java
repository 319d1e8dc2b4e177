/*
 * A seek bar used as a slide-to-confirm button. When the thumb is let go at the maximum, the
 * listener is told, and the bar always snaps back to zero.
 */
package com.ls.skiresort.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A slider that fires once it is dragged to its end, and springs back otherwise.
 */
public class SlideButton extends SeekBar {

    /** Told when the slider reaches its end. */
    public interface SlideListener {
        void handleSlide();
    }

    private SlideListener mListener;

    public SlideButton(Context theContext) {
        this(theContext, null);
    }

    public SlideButton(Context theContext, AttributeSet theAttrs) {
        super(theContext, theAttrs);
        // Progress runs from 0 to 100, and only 100 counts as done.
        setMax(100);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            // Moves while dragging do nothing; only the release in onStopTrackingTouch matters.
            @Override
            public void onProgressChanged(SeekBar theBar, int theProgress, boolean theFromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar theBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar theBar) {
                // Reaching the end without a listener only resets the bar.
                if (theBar.getProgress() >= theBar.getMax() && mListener != null) {
                    mListener.handleSlide();
                }
                // Runs whether or not the slide completed, so every drag starts again from zero.
                theBar.setProgress(0);
            }
        });
    }

    public void setSlideListener(SlideListener theListener) {
        mListener = theListener;
    }
}
