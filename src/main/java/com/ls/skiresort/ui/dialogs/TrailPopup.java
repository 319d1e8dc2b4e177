/*
 * Owns one text bubble that is added, hidden, to the map's holder at construction. Callers set its
 * text and icon, place it over a point with show, shift it with moveBy as the map pans, and hide
 * it. Placement uses translation only, so positions are relative to the holder's top-left.
 */
package com.ls.skiresort.ui.dialogs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The bubble over the map with a trail's, lift's or friend's name; it follows the map's pans.
 */
public class TrailPopup {

    private final TextView mBubble;

    public TrailPopup(Context theContext, RelativeLayout theHolder) {
        mBubble = new TextView(theContext);
        mBubble.setBackgroundColor(0xE6FFFFFF);
        mBubble.setTextColor(0xFF000000);
        mBubble.setGravity(Gravity.CENTER_VERTICAL);
        // 8 dp converted to pixels; at density 2 this gives 16 px of padding and of gap beside the
        // icon.
        int padding = (int) (8 * theContext.getResources().getDisplayMetrics().density);
        mBubble.setPadding(padding, padding, padding, padding);
        mBubble.setCompoundDrawablePadding(padding);
        mBubble.setVisibility(View.GONE);
        theHolder.addView(mBubble, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setText(String theText) {
        mBubble.setText(theText);
    }

    public void setIcon(Drawable theIcon) {
        mBubble.setCompoundDrawablesWithIntrinsicBounds(theIcon, null, null, null);
    }

    public void removeIcon() {
        mBubble.setCompoundDrawables(null, null, null, null);
    }

    /**
     * Shows the bubble above the point of the holder.
     */
    public void show(RelativeLayout theHolder, int theX, int theY) {
        // Measures now, so text and icon must be set before show; later changes are not
        // re-centred. For example, a 120 by 40 bubble shown at point (300, 500) gets translation
        // (240, 460), putting its bottom centre on the point.
        mBubble.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mBubble.setTranslationX(theX - mBubble.getMeasuredWidth() / 2f);
        mBubble.setTranslationY(theY - mBubble.getMeasuredHeight());
        mBubble.setVisibility(View.VISIBLE);
        mBubble.bringToFront();
    }

    public void moveBy(int theDx, int theDy) {
        mBubble.setTranslationX(mBubble.getTranslationX() + theDx);
        mBubble.setTranslationY(mBubble.getTranslationY() + theDy);
    }

    public void hide() {
        mBubble.setVisibility(View.GONE);
    }
}
