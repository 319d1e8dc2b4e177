/*
 * Wraps a PopupWindow around a given view, sized to its content over a fixed colour background,
 * and shows it above an anchor view.
 */
package com.ls.skiresort.ui.view;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup holding a view, opened above the button that shows it.
 */
public class CustomPopUp {

    private final View mPopUpView;
    private final PopupWindow mWindow;

    public CustomPopUp(View thePopUpView) {
        mPopUpView = thePopUpView;
        mWindow = new PopupWindow(thePopUpView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setBackgroundDrawable(new ColorDrawable(0xCC000000));
    }

    public View getPopUpView() {
        return mPopUpView;
    }

    public void showAbove(View theAnchor) {
        // The popup view is measured first, since its height is needed for the offset before it
        // has been laid out.
        mPopUpView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // A drop-down sits below its anchor, so moving it up by the anchor's height plus its own
        // puts its bottom at the anchor's top; e.g. anchor 48 and popup 120 give an offset of
        // -168.
        mWindow.showAsDropDown(theAnchor, 0, -(theAnchor.getHeight() + mPopUpView.getMeasuredHeight()));
    }

    public void dismiss() {
        mWindow.dismiss();
    }

    public boolean isShowing() {
        return mWindow.isShowing();
    }
}
