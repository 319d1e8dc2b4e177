/*
 * A ViewPager whose swipe paging can be switched off; while off, it neither takes nor handles
 * touches, so they go to the pages.
 */
package com.ls.skiresort.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The tabs' pager; paging by swipe can be switched off (while a video plays).
 */
public class TabsPager extends ViewPager {

    /**
     * Paging starts on, so the pager acts as a normal ViewPager until told otherwise.
     */
    private boolean mPagingEnabled = true;

    public TabsPager(Context theContext) {
        super(theContext);
    }

    public TabsPager(Context theContext, AttributeSet theAttrs) {
        super(theContext, theAttrs);
    }

    public void setPagingEnabled(boolean theEnabled) {
        mPagingEnabled = theEnabled;
    }

    /**
     * Not intercepting leaves the touch with the child views.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent theEvent) {
        return mPagingEnabled && super.onInterceptTouchEvent(theEvent);
    }

    /**
     * Returning false also means the pager ignores a touch that reaches it directly.
     */
    @Override
    public boolean onTouchEvent(MotionEvent theEvent) {
        return mPagingEnabled && super.onTouchEvent(theEvent);
    }
}
