/*
 * A DetailVO for a park or pipe row, with one fixed icon.
 */
package com.ls.requests.vo;

import android.graphics.drawable.Drawable;

import com.ls.skiresort.App;
import com.ls.skiresort.R;

/**
 * A terrain park's or pipe's row in the parks list.
 */
public class ParkDetailVO extends DetailVO {

    /**
     * Every park row shows the same icon, loaded from the app's resources again on each call.
     */
    @Override
    public Drawable getImage() {
        return App.getContext().getResources().getDrawable(R.drawable.park_icon);
    }
}
