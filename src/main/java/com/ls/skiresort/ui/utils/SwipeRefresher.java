/*
 * Drives one or two SwipeRefreshLayouts, the content's and an optional empty view's, as one: both
 * show the spinner, both take the colour and both are enabled together. A pull on either one marks
 * the refresh as manual, shows both spinners and then calls the caller's listener. Any call to
 * setRefreshing clears the manual mark, so isManualRefresh is true only from a pull until the next
 * setRefreshing call, including the one that ends the refresh.
 */
package com.ls.skiresort.ui.utils;

import android.support.v4.widget.SwipeRefreshLayout;

import com.ls.skiresort.config.Model;

/**
 * Runs a tab's pull-to-refresh over its content and, when it has one, its empty view; it tells
 * the gesture's refreshes from the tab's own.
 */
public class SwipeRefresher {

    private final SwipeRefreshLayout mContent;
    private final SwipeRefreshLayout mEmpty;
    private final SwipeRefreshLayout.OnRefreshListener mListener;
    /**
     * True only between a pull and the next setRefreshing call; read it before ending the refresh.
     */
    private boolean mManual;

    public SwipeRefresher(SwipeRefreshLayout theContent, SwipeRefreshLayout.OnRefreshListener theListener) {
        this(theContent, null, theListener);
    }

    /**
     * theEmpty may be null, and every method below checks for that.
     */
    public SwipeRefresher(SwipeRefreshLayout theContent, SwipeRefreshLayout theEmpty, SwipeRefreshLayout.OnRefreshListener theListener) {
        mContent = theContent;
        mEmpty = theEmpty;
        mListener = theListener;
    }

    /**
     * The accent colour for the spinner, and the pull gesture wired to the listener.
     */
    public void initSwipeOptions() {
        // Must be called once after construction; before that, pulls do not reach the listener and
        // the spinner keeps its default colours.
        int accent = Model.INSTANCE.getProfileProxy().getAccentColor();
        SwipeRefreshLayout.OnRefreshListener pulled = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag is set before the listener runs, so the listener can already see that
                // the refresh came from the gesture.
                mManual = true;
                // Both layouts show the spinner, even though the user pulled only one of them.
                show(true);
                mListener.onRefresh();
            }
        };
        // The same listener instance serves both layouts, so a pull on either behaves the same.
        for (SwipeRefreshLayout layout : new SwipeRefreshLayout[] {mContent, mEmpty}) {
            if (layout != null) {
                layout.setColorSchemeColors(accent);
                layout.setOnRefreshListener(pulled);
            }
        }
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return mContent;
    }

    /**
     * Starting a refresh here marks it as not from the gesture.
     */
    public void setRefreshing(boolean theRefreshing) {
        mManual = false;
        show(theRefreshing);
    }

    private void show(boolean theRefreshing) {
        mContent.setRefreshing(theRefreshing);
        if (mEmpty != null) {
            mEmpty.setRefreshing(theRefreshing);
        }
    }

    /**
     * True if either layout shows its spinner.
     */
    public boolean isRefreshing() {
        return mContent.isRefreshing() || (mEmpty != null && mEmpty.isRefreshing());
    }

    public boolean isManualRefresh() {
        return mManual;
    }

    public void disableSwipe() {
        setEnabled(false);
    }

    public void enableSwipe() {
        setEnabled(true);
    }

    private void setEnabled(boolean theEnabled) {
        mContent.setEnabled(theEnabled);
        if (mEmpty != null) {
            mEmpty.setEnabled(theEnabled);
        }
    }
}
