/*
 * Shows the resort's video channel in a web view tab and loads it only once. The fragment builds
 * its view in onCreateSwipingView, handing the player observer to the new YoutubeWebView, and
 * loads the channel page the first time the tab opens while online. Later opens do nothing once a
 * load has started. The back key goes to the web view first.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.ui.view.YoutubeWebView;
import com.ls.utils.NetworkHelper;

/**
 * The resort's YouTube channel page; its videos play full screen over the tabs.
 */
public class YoutubeFragment extends TabFragment {

    /**
     * Null until onCreateSwipingView runs; onTabOpen uses it without a check, so the view must
     * exist before the tab opens.
     */
    private YoutubeWebView mWebView;
    /**
     * Read only when the view is built, so it must be set before onCreateSwipingView; a later call
     * does not reach a web view that already exists.
     */
    private YoutubeWebView.PlayerObserver mPlayerObserver;
    /**
     * Set only after a load is started, so a tab opened while offline tries again on its next
     * open.
     */
    private boolean mLoaded;

    public void setPlayerObserver(YoutubeWebView.PlayerObserver thePlayerObserver) {
        mPlayerObserver = thePlayerObserver;
    }

    @Override
    public String onCreateTabTitle(Context theContext) {
        return theContext.getString(R.string.VIDEOS);
    }

    @Override
    public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new YoutubeWebView(inflater.getContext());
        mWebView.setPlayerObserver(mPlayerObserver);
        return mWebView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        disableSwipe();
    }

    @Override
    public void onTabOpen() {
        if (mLoaded) {
            return;
        }
        if (NetworkHelper.isOnline(getActivity())) {
            // The channel name comes from the profile's features and is put into the channel URL
            // format held in the string resources.
            String channel = Model.INSTANCE.getProfileProxy().getFeatures().getYoutubeChanel().getName();
            mWebView.getWrappedView().loadUrl(getString(R.string.youtube_channel_url, channel));
            mLoaded = true;
        } else {
            // mLoaded stays false here, so the next onTabOpen checks the network again.
            showNoInternetMessage();
        }
    }

    @Override
    public boolean onBackKeyPressed() {
        // False when the view was never built, so the back key then falls through to the caller.
        return mWebView != null && mWebView.onBackPressed();
    }
}
