/*
 * Shows one page per map that exists on the device, each page a TraceView built once in setData
 * and kept for reuse. mapIds gives the page order and views finds a view by map id, so a page
 * index leads to a map id and then to its view. Page changes reach the listener as map ids.
 * viewForMapId lets playback turn to a map's page and draw on its view.
 */
package com.ls.skiresort.domain.tracerecord.widgets;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ls.skiresort.AppSettings;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordImageDatasetManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The resort's maps with the runs drawn on them, one page each.
 */
public class TraceViewGallery extends ViewPager {

    /** Told when the user turns to another map. */
    public interface OnMapSwitchListener {
        void onMapSwitched(TraceViewGallery theGallery, String theMapId);
    }

    /**
     * Keeps every page's view even after the pager has removed it from the container, so a page's
     * state survives scrolling away and back.
     */
    private final Map<String, TraceView> views = new LinkedHashMap<String, TraceView>();
    /**
     * Each index equals the page position; filled in step with views.
     */
    private final List<String> mapIds = new ArrayList<String>();
    private OnMapSwitchListener listener;

    public TraceViewGallery(Context theContext) {
        this(theContext, null);
    }

    public TraceViewGallery(Context theContext, AttributeSet theAttrs) {
        super(theContext, theAttrs);
        // Registered once in the constructor. It reads mapIds when a page is selected, so it
        // follows later setData calls.
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int thePosition) {
                if (listener != null) {
                    listener.onMapSwitched(TraceViewGallery.this, mapIds.get(thePosition));
                }
            }
        });
    }

    /**
     * One page for each of the maps that the app has.
     */
    public void setData(List<String> theMapIds, Map<Long, TraceRecordImageDatasetManager> theManagers) {
        views.clear();
        mapIds.clear();
        for (String mapId : theMapIds) {
            // Maps that are not present are left out of both collections, so page positions count
            // only existing maps.
            if (AppSettings.doesMapExists(getContext(), mapId)) {
                mapIds.add(mapId);
                views.put(mapId, new TraceView(mapId, getContext(), theManagers));
            }
        }
        // A fresh adapter on each call makes the pager rebuild its pages from the new lists.
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mapIds.size();
            }

            @Override
            public Object instantiateItem(ViewGroup theContainer, int thePosition) {
                TraceView view = views.get(mapIds.get(thePosition));
                theContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup theContainer, int thePosition, Object theObject) {
                theContainer.removeView((View) theObject);
            }

            @Override
            public boolean isViewFromObject(View theView, Object theObject) {
                return theView == theObject;
            }
        });
    }

    public void setOnMapSwitchListener(OnMapSwitchListener theListener) {
        listener = theListener;
    }

    public TraceView getCurrentMap() {
        // null when no map exists, since there are then no pages.
        return mapIds.isEmpty() ? null : views.get(mapIds.get(getCurrentItem()));
    }

    /**
     * The map's view, turned to when asked.
     */
    public TraceView viewForMapId(String theMapId, boolean theSwitchToMap) {
        // An unknown map id gives -1, so no page change happens and views returns null for it.
        int position = mapIds.indexOf(theMapId);
        if (theSwitchToMap && position >= 0 && position != getCurrentItem()) {
            setCurrentItem(position);
        }
        return views.get(theMapId);
    }

    public void setCurrentRunId(long theRunId) {
        for (TraceView view : views.values()) {
            view.setCurrentRunId(theRunId);
        }
    }
}
