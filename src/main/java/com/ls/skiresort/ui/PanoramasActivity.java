/*
 * Shows one panorama picture, chosen by the long id in the launching intent, inside a horizontally
 * scrolling strip built in code. onCreate builds the views, and each onResume opens a loading
 * dialog, looks the panorama up through the shared model and starts a Volley image load whose
 * success and error callbacks both close the dialog. Cancelling the dialog closes the screen, and
 * onDestroy recycles the loaded bitmap before clearing the view.
 */
package com.ls.skiresort.ui;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.panorama.Panorama;
import com.ls.skiresort.domain.panorama.PanoramasProxy;
import com.ls.skiresort.model.wscommands.UrlFactory;
import com.ls.skiresort.ui.dialogs.ProgressBarDialog;
import com.ls.volley.VolleyImageView;
import com.ls.volley.VolleyLoader;

public class PanoramasActivity extends ParentActivity implements ProgressBarDialog.Interface {

    /**
     * The same string starts the timed Flurry event in onStart and ends it in onStop, so both
     * calls must use this one value.
     */
    private static final String FLURRY_TAG = "User is watching panoramas";

    private VolleyImageView image;
    private HorizontalScrollView scroll;
    private LinearLayout innerLayout;

    /**
     * Null whenever no loading dialog is open; initProgressDialog and dismissDialog keep to that
     * rule, so a second show or a second dismiss is skipped.
     */
    private ProgressBarDialog mProgressBarDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void onDestroy() {
        // Recycling frees the bitmap's pixel memory at once; the view is cleared on the next line
        // so it no longer refers to a recycled bitmap.
        if (image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null) {
            ((BitmapDrawable) image.getDrawable()).getBitmap().recycle();
        }
        image.setImageBitmap(null);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        initProgressDialog();
        // A missing extra falls back to 0, and that value is passed on to the proxy as the id.
        Long panoId = getIntent().getLongExtra("id data", 0L);
        displayPano(panoId);
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.logEvent(FLURRY_TAG, true);
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent(FLURRY_TAG);
    }

    /**
     * When the user cancels the loading dialog, the screen closes instead of staying on a
     * half-loaded image.
     */
    @Override
    public void onHandleDialogCancel() {
        dismissDialog();
        finish();
    }

    private void initView() {
        // provide a scroll, linear layout, and image
        scroll = new HorizontalScrollView(this);
        image = new VolleyImageView(this);
        image.setBackgroundColor(Color.RED);
        // remove default padding
        image.setPadding(0, 0, 0, 0);
        // FIT_CENTER scales the image to fit inside the view while keeping its aspect ratio.
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // add inner layout to scroll
        innerLayout = new LinearLayout(this);
        innerLayout.setOrientation(LinearLayout.HORIZONTAL);
        innerLayout.addView(image);
        scroll.addView(innerLayout);
        setContentView(scroll);
    }

    private void displayPano(Long theId) {
        PanoramasProxy panoramasProxy = Model.INSTANCE.getPanoramasProxy();
        Panorama pano = panoramasProxy.getPanorama(theId);
        // Both outcomes only close the dialog; after an error the view keeps its earlier content
        // over the red background set in initView.
        VolleyLoader.loadWithCallback(image, UrlFactory.getPanoramaImage(pano.getPanoramaID()), new VolleyImageView.ResponseObserver() {
            @Override
            public void onError(VolleyImageView theView) {
                dismissDialog();
            }

            @Override
            public void onSuccess(VolleyImageView theView) {
                dismissDialog();
            }
        }, false);
    }

    private void initProgressDialog() {
        if (mProgressBarDialog == null) {
            mProgressBarDialog = ProgressBarDialog.newInstance(getString(R.string.loading));
            mProgressBarDialog.show(getSupportFragmentManager(), "progress_dialog");
        }
    }

    private void dismissDialog() {
        if (mProgressBarDialog != null) {
            mProgressBarDialog.dismiss();
            mProgressBarDialog = null;
        }
    }
}
