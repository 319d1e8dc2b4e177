/*
 * Same empty-state screen with the last-update header, showing the no-notifications image as its
 * body.
 */
package com.ls.skiresort.ui.view.empty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ls.skiresort.R;

public class NotificationsEmptyView extends LastUpdateEmptyView {

    public NotificationsEmptyView(Context context) {
        super(context);
    }

    public NotificationsEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createBody(Context context) {
        View view = new View(context);
        view.setBackgroundResource(R.drawable.no_notifications_image);
        return view;
    }

}
