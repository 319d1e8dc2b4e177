/*
 * Adds one time header to a HeaderGridView or a ListView and sets its time afterwards.
 */
package com.ls.skiresort.ui.view.util;

import android.widget.ListView;

import com.ls.skiresort.ui.utils.HeaderGridView;
import com.ls.skiresort.ui.view.TimeHeaderView;

/**
 * Puts a title-and-last-update header above a grid or list, once, and keeps its time current.
 */
public class TimeHeaderInitializer {

    /**
     * One header per instance: after either init method has run, both do nothing.
     */
    private TimeHeaderView mHeader;

    public void initHeader(HeaderGridView theGrid, int theTitleRes) {
        // Repeated calls, e.g. each time the view is rebuilt, add no second header.
        if (mHeader == null) {
            mHeader = new TimeHeaderView(theGrid.getContext());
            mHeader.setTitle(theTitleRes);
            theGrid.addHeaderView(mHeader);
        }
    }

    public void initNotificationsHeader(ListView theList, int theTitleRes) {
        if (mHeader == null) {
            mHeader = new TimeHeaderView(theList.getContext());
            mHeader.setTitle(theTitleRes);
            theList.addHeaderView(mHeader);
        }
    }

    /**
     * Calls made before an init method has run are ignored.
     */
    public void updateHeaderTime(long theMillis) {
        if (mHeader != null) {
            mHeader.setTime(theMillis);
        }
    }
}
