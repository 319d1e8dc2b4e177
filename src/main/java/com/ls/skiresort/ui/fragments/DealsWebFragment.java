/*
 * Shows deals as a web page loaded from the URL in the profile's local config, with JavaScript
 * enabled. When offline, the WebView is hidden and a no-data view and message appear instead.
 * Swipe refresh is turned off, and reopening the tab retries the load only if the no-data view was
 * showing.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.utils.NetworkHelper;

public class DealsWebFragment extends TabFragment {

    public static final String TAG = DealsWebFragment.class.getName();

    public DealsWebFragment() {
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    @Override
    public String onCreateTabTitle(Context theContext) {
        return theContext.getString(R.string.DEALS);
    }

    @Override
    public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_deals_web, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    /**
     * Disables swipe, sets the webview client and loads the deals url when online.
     */
    void initView() {
        final WebView mWebView;
        // Swipe refresh is turned off for this tab, so the swipe gesture does not reload the web
        // page.
        disableSwipe();
        mWebView = (WebView) getView().findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps links loading inside this WebView instead of handing them
        // to an external browser.
        mWebView.setWebViewClient(new WebViewClient());
        setEmptyView();
    }

    @Override
    public void onTabOpen() {
        final View viewNoData = getView().findViewById(R.id.viewNoData);
        // Retries only after an offline attempt; a page that has already loaded is not reloaded
        // when the tab opens again.
        if (viewNoData.getVisibility() == View.VISIBLE) {
            setEmptyView();
        }
    }

    void setEmptyView() {
        final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        final WebView mWebView = (WebView) getView().findViewById(R.id.webview);
        final View viewNoData = getView().findViewById(R.id.viewNoData);
        // Online: the deals URL is loaded and the WebView shown. Offline: the no-data view is
        // shown and the offline message raised.
        if (NetworkHelper.isOnline(getActivity())) {
            mWebView.loadUrl(profileProxy.getLocalConfig().getDealsWebviewUrl());
            mWebView.setVisibility(View.VISIBLE);
            viewNoData.setVisibility(View.GONE);
        } else {
            mWebView.setVisibility(View.GONE);
            viewNoData.setVisibility(View.VISIBLE);
            showNoInternetMessage();
        }
    }
}
