/*
 * Fills the width it is given and makes its height match the image's aspect ratio.
 */
package com.ls.skiresort.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.ls.volley.VolleyImageView;

/**
 * An image that fills the width it is given and keeps its aspect ratio.
 */
public class StretchableImageView extends VolleyImageView {

    public StretchableImageView(Context theContext) {
        super(theContext);
    }

    public StretchableImageView(Context theContext, AttributeSet theAttrs) {
        super(theContext, theAttrs);
    }

    @Override
    protected void onMeasure(int theWidthSpec, int theHeightSpec) {
        Drawable drawable = getDrawable();
        // With no image, or one without a positive width, normal measuring is used, which also
        // avoids dividing by zero.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
            super.onMeasure(theWidthSpec, theHeightSpec);
            return;
        }
        int width = MeasureSpec.getSize(theWidthSpec);
        // The width from the spec is used whatever its mode; e.g. width 300 with a 200 by 100
        // image gives height 150, with integer division dropping any fraction.
        setMeasuredDimension(width, width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
    }
}
