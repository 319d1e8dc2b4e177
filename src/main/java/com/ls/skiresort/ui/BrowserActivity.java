/*
 * An activity whose whole screen is one WebView, created in code, that loads the URL passed in the
 * extra.
 */
package com.ls.skiresort.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the web page of the "extra.url" extra.
 */
public class BrowserActivity extends ParentActivity {

    public static final String EXTRA_URL = "extra.url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // JavaScript is turned on for every page this activity shows.
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient makes links open inside this view instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // With no URL extra the view stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
