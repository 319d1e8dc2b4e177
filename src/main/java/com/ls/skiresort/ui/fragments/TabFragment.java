/*
 * Gives each tab a shared layout and refresh flow. onCreateView builds the root and then a
 * SwipeRefresher over its two swipe layouts, and the pull gesture calls onRefresh, which either
 * hands the load to the subclass or shows the offline message. Opening a tab goes through openTab,
 * which defers onTabOpen to onActivityCreated if the view isn't ready yet. needToRefresh reads the
 * refresher's refreshing state, so subclasses must hide the progress when their load ends, or
 * later opens will never refresh.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.ls.skiresort.R;
import com.ls.skiresort.ui.utils.SwipeRefresher;
import com.ls.utils.NetworkHelper;

/**
 * A tab of TabsActivity: a swiping view under a pull-to-refresh, with an empty view shown while
 * its list has nothing. Subclasses may replace the root view and the refresher.
 */
public abstract class TabFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Null until onCreateView runs; every helper below checks for this and does nothing while it
     * is null.
     */
    private SwipeRefresher mSwipeRefresher;
    /**
     * Both flags ask onActivityCreated to run onTabOpen once; they are cleared when consumed.
     */
    private boolean mRefreshAfterInitialization;
    private boolean mOpenPending;

    public abstract String onCreateTabTitle(Context theContext);

    public abstract View onCreateSwipingView(LayoutInflater theInflater, ViewGroup theContainer, Bundle theSavedInstanceState);

    @Override
    public View onCreateView(LayoutInflater theInflater, ViewGroup theContainer, Bundle theSavedInstanceState) {
        View root = onCreateRootView(theInflater, theContainer, theSavedInstanceState);
        // Must come after the root exists, because the refresher looks up both swipe layouts
        // inside it.
        mSwipeRefresher = onCreateSwipeRefresher(root);
        return root;
    }

    /**
     * The default root: the swiping view in swipeContainer, the empty view in emptyViewContainer.
     */
    public View onCreateRootView(LayoutInflater theInflater, ViewGroup theContainer, Bundle theSavedInstanceState) {
        View root = theInflater.inflate(R.layout.fragment_tab, theContainer, false);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) root.findViewById(R.id.swipeContainer);
        View swiping = onCreateSwipingView(theInflater, swipe, theSavedInstanceState);
        if (swiping != null) {
            swipe.addView(swiping);
        }
        View empty = onCreateEmptyView();
        if (empty != null) {
            // The empty view sits in a ScrollView that fills the viewport, so it stretches to the
            // container's height and gives the empty container a scrollable child.
            ScrollView scroll = new ScrollView(theInflater.getContext());
            scroll.setFillViewport(true);
            scroll.addView(empty);
            ((SwipeRefreshLayout) root.findViewById(R.id.emptyViewContainer)).addView(scroll);
        }
        return root;
    }

    public SwipeRefresher onCreateSwipeRefresher(View theRoot) {
        SwipeRefresher refresher = new SwipeRefresher((SwipeRefreshLayout) theRoot.findViewById(R.id.swipeContainer),
                (SwipeRefreshLayout) theRoot.findViewById(R.id.emptyViewContainer), this);
        refresher.initSwipeOptions();
        return refresher;
    }

    /**
     * The view shown while the list is empty; none by default.
     */
    protected View onCreateEmptyView() {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle theSavedInstanceState) {
        super.onActivityCreated(theSavedInstanceState);
        // Runs onTabOpen at most once, however many requests are pending; in subclasses that call
        // super first, this happens before their own setEmptyView and updateView.
        if (mRefreshAfterInitialization || mOpenPending) {
            mRefreshAfterInitialization = false;
            mOpenPending = false;
            onTabOpen();
        }
    }

    public void setRefreshAfterInitialization(boolean theRefresh) {
        mRefreshAfterInitialization = theRefresh;
    }

    /**
     * Called when the tab is shown; runs onTabOpen now, or once the view exists.
     */
    public void openTab() {
        // Before the view is created, or after the activity is gone, the open is remembered and
        // replayed by onActivityCreated.
        if (getView() == null || getActivity() == null) {
            mOpenPending = true;
        } else {
            onTabOpen();
        }
    }

    public void onTabOpen() {
    }

    /**
     * True when the tab handled the Back key itself.
     */
    public boolean onBackKeyPressed() {
        return false;
    }

    @Override
    public void onRefresh() {
        // When offline or detached, the spinner is hidden so that needToRefresh becomes true
        // again.
        if (getActivity() != null && NetworkHelper.isOnline(getActivity())) {
            onRefreshSuccess();
        } else {
            showNoInternetMessage();
            hideSwipeProgress();
        }
    }

    /**
     * Loads the tab's data; called by onRefresh when online.
     */
    void onRefreshSuccess() {
    }

    protected void showSwipeProgress() {
        if (mSwipeRefresher != null) {
            mSwipeRefresher.setRefreshing(true);
        }
    }

    protected void hideSwipeProgress() {
        if (mSwipeRefresher != null) {
            mSwipeRefresher.setRefreshing(false);
        }
    }

    /**
     * True unless a refresh is running.
     */
    protected boolean needToRefresh() {
        // Also true before onCreateView, when there is no refresher to ask.
        return mSwipeRefresher == null || !mSwipeRefresher.isRefreshing();
    }

    /**
     * True when the running refresh came from the pull gesture.
     */
    protected boolean isManualRefresh() {
        return mSwipeRefresher != null && mSwipeRefresher.isManualRefresh();
    }

    protected void showNoInternetMessage() {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.internet_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the empty view in place of the list while the list has nothing.
     */
    protected void setEmptyView(AbsListView theList) {
        View root = getView();
        View empty = root == null ? null : root.findViewById(R.id.emptyViewContainer);
        // Skipped when the view or the list is missing; once set, the list shows the empty
        // container whenever its adapter is null or empty.
        if (theList != null && empty != null) {
            theList.setEmptyView(empty);
        }
    }

    protected void disableSwipe() {
        if (mSwipeRefresher != null) {
            mSwipeRefresher.disableSwipe();
        }
    }

    protected void enableSwipe() {
        if (mSwipeRefresher != null) {
            mSwipeRefresher.enableSwipe();
        }
    }

    protected SwipeRefresher getSwipeRefresher() {
        return mSwipeRefresher;
    }
}
