/*
 * Turns the pull-to-refresh layout on or off on each scroll, so a downward pull in the middle of
 * the list scrolls it instead of starting a refresh.
 */
package com.ls.skiresort.ui.utils;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;

/**
 * Lets the pull-to-refresh start only while the list is scrolled to its top.
 */
public class SwipeOnScrollListener implements AbsListView.OnScrollListener {

    private final SwipeRefreshLayout mLayout;

    public SwipeOnScrollListener(SwipeRefreshLayout theLayout) {
        mLayout = theLayout;
    }

    @Override
    public void onScrollStateChanged(AbsListView theView, int theScrollState) {
    }

    @Override
    public void onScroll(AbsListView theView, int theFirstVisibleItem, int theVisibleItemCount, int theTotalItemCount) {
        // At the top means the first item is showing and its view is not scrolled above the list's
        // top edge; a list with no child views counts as at the top.
        boolean atTop = theFirstVisibleItem == 0 && (theView.getChildCount() == 0 || theView.getChildAt(0).getTop() >= 0);
        mLayout.setEnabled(atTop);
    }
}
