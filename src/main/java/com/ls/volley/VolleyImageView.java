/*
 * A NetworkImageView with the two standard constructors and an observer interface that
 * VolleyLoader uses to report load results; it adds no behaviour of its own.
 */
package com.ls.volley;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * An image view loaded from a URL through Volley.
 */
public class VolleyImageView extends NetworkImageView {

    /**
     * Told whether a load through VolleyLoader.loadWithCallback succeeded.
     */
    public interface ResponseObserver {
        void onError(VolleyImageView theView);

        void onSuccess(VolleyImageView theView);
    }

    public VolleyImageView(Context theContext) {
        super(theContext);
    }

    public VolleyImageView(Context theContext, AttributeSet theAttrs) {
        super(theContext, theAttrs);
    }
}
