/*
 * Embeds a JavaScript-enabled WebView under a frame holder that receives the page's full-screen
 * video view while it plays. Each URL load is intercepted: a fresh chrome client is installed and
 * the URL is reloaded in the same view, so full-screen callbacks only arrive after the first
 * intercepted navigation. The chrome client and the public close and back methods share the player
 * view field, which is non-null while the player shows and whose tag holds the callback that
 * dismisses it.
 */
package com.ls.skiresort.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.ls.skiresort.R;

/**
 * Wraps a {@link WebView} and shows its full screen video views in an overlay frame
 */
public class YoutubeWebView extends FrameLayout {

    /**
     * Background resource applied to each full-screen player view; it is black unless
     * setPlayerBackground is called before the video opens.
     */
    private int mPlayerBackground = android.R.color.black;

    private FrameLayout mFrameHolder;
    private WebView mWebView;

    /**
     * Non-null exactly while a full-screen view sits in the frame holder; its tag carries the
     * WebChromeClient callback.
     */
    private View mPLayerView;
    private PlayerObserver mPlayerObserver;
    private YoutubeChromeClient mYoutubeChromeClient;


    public YoutubeWebView(Context context) {
        super(context);
        initView(context);
    }

    public YoutubeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public YoutubeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        mFrameHolder = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.part_frame_holder, null);
        mWebView = (WebView) LayoutInflater.from(context).inflate(R.layout.part_web_view, null);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.setWebViewClient(new YoutubeWebClient());

        addView(mWebView);
        // Added last so the frame holder draws above the web view.
        addView(mFrameHolder);
    }

    /**
     * Returns true when the back press was consumed. The full-screen player is closed first;
     * otherwise the page history steps back. False lets the caller handle the press.
     */
    public boolean onBackPressed() {
        boolean result = false;
        if (isPlayerVisible()) {
            closePlayer();
            result = true;
        } else if (canGoBack()) {
            goBack();
            result = true;
        }
        return result;
    }

    public void closePlayer() {
        // Does nothing until an intercepted load has installed a chrome client and a player view
        // is shown. The page is told through the callback before the view is removed and observers
        // are notified.
        if (mYoutubeChromeClient != null && mPLayerView != null) {
            WebChromeClient.CustomViewCallback callBack = (WebChromeClient.CustomViewCallback) mPLayerView.getTag();
            callBack.onCustomViewHidden();
            mYoutubeChromeClient.onHideCustomView();
        }
    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    public void goBack() {
        mWebView.goBack();
    }

    public boolean isPlayerVisible() {
        return mPLayerView != null;
    }

    public WebView getWrappedView() {
        return mWebView;
    }

    public interface PlayerObserver {
        void onOpened();

        void onClosed();
    }

    public void setPlayerBackground(int playerBackground) {
        mPlayerBackground = playerBackground;
    }

    public void setPlayerObserver(PlayerObserver playerObserver) {
        mPlayerObserver = playerObserver;
    }

    private class YoutubeChromeClient extends WebChromeClient {

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one player may be shown at a time, so a second request throws.
            if (isPlayerVisible()) {
                throw new IllegalArgumentException("You have to close player before opening new video");
            }
            mPLayerView = view;
            mPLayerView.setTag(callback);
            mPLayerView.setBackgroundResource(mPlayerBackground);
            mFrameHolder.addView(view);
            if (mPlayerObserver != null) {
                mPlayerObserver.onOpened();
            }
        }

        @Override
        public void onHideCustomView() {
            if (mPLayerView != null) {
                mFrameHolder.removeView(mPLayerView);
                mPLayerView = null;
            }
            if (mPlayerObserver != null) {
                mPlayerObserver.onClosed();
            }
        }
    }

    private class YoutubeWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Each intercepted load replaces the chrome client, and closePlayer uses whichever one
            // is current.
            mYoutubeChromeClient = new YoutubeChromeClient();
            view.setWebChromeClient(mYoutubeChromeClient);
            view.loadUrl(url);
            return true;
        }
    }

}
