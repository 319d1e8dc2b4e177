/*
 * Lists the stored events in an expandable list grouped by calendar month, with every group
 * expanded. Opening the tab starts a refresh through the shared TabFragment flow; onRefreshSuccess
 * runs an Agent in its events-loading state, and when it finishes the list is rebuilt from the
 * model's events. groupByMonth turns each event into display text and puts it under a month key.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.ls.requests.vo.EventDisplayVO;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.events.EventVO;
import com.ls.skiresort.ui.adapters.EventsAdapter;
import com.ls.trailtap.ws.common.Agent;
import com.ls.utils.NetworkHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The resort's events by month.
 */
public class EventsFragment extends TabFragment {

    public static final String TAG = "com.ls.skiresort.ui.fragments.EventsFragment";

    private Agent mDataLoader;

    @Override
    public String onCreateTabTitle(Context theContext) {
        return theContext.getString(R.string.Events);
    }

    @Override
    public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_events, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super, which may already have called onTabOpen; the list is filled from what
        // the model already holds, before any refresh completes.
        setEmptyView((ExpandableListView) getView().findViewById(R.id.eventsList));
        updateView();
    }

    @Override
    public void onDestroy() {
        if (mDataLoader != null) {
            // Cancels a load that is still running when the fragment is destroyed.
            mDataLoader.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onTabOpen() {
        // Skipped while a refresh is already running, so reopening the tab doesn't start a second
        // load.
        if (needToRefresh()) {
            if (!NetworkHelper.isOnline(getActivity())) {
                showNoInternetMessage();
            } else {
                showSwipeProgress();
                onRefresh();
            }
        }
    }

    @Override
    void onRefreshSuccess() {
        mDataLoader = new Agent() {
            @Override
            protected void onPostExecute(Boolean result) {
                // The fragment may have been detached while loading, so the view is touched only
                // if both the activity and the view are still there.
                if (getActivity() != null && getView() != null) {
                    hideSwipeProgress();
                    updateView();
                }
                super.onPostExecute(result);
            }
        };
        mDataLoader.setState(Agent.STATE_EVENTS_LOADING);
        mDataLoader.execute();
    }

    void updateView() {
        ExpandableListView listView = (ExpandableListView) getView().findViewById(R.id.eventsList);
        EventsAdapter adapter = new EventsAdapter(groupByMonth(Model.INSTANCE.getEventsProxy().getEvents()));
        listView.setAdapter(adapter);
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            listView.expandGroup(group);
        }
    }

    /**
     * The events, in start order, under the first day of their month.
     */
    private Map<Long, List<EventDisplayVO>> groupByMonth(List<EventVO> theEvents) {
        // With no activity, this falls back to the 12-hour pattern.
        boolean is24Hour = getActivity() != null && DateFormat.is24HourFormat(getActivity());
        // Times use US symbols and are lowercased, so a start at 14:30 in 12-hour mode reads
        // "02:30 pm".
        SimpleDateFormat time = new SimpleDateFormat(is24Hour ? "kk:mm" : "hh:mm a", Locale.US);
        SimpleDateFormat weekday = new SimpleDateFormat("EEE", Locale.getDefault());
        SimpleDateFormat dayOfMonth = new SimpleDateFormat("d", Locale.getDefault());
        // Insertion-ordered, so groups appear in the order their first event occurs in the input
        // list; the code itself does not sort.
        Map<Long, List<EventDisplayVO>> result = new LinkedHashMap<Long, List<EventDisplayVO>>();
        for (EventVO event : theEvents) {
            // Events with no start time are dropped entirely.
            if (event.getDtstart() == null) {
                continue;
            }
            Date start = new Date(event.getDtstart());
            // A missing end reuses the start, which gives text such as "09:00 am - 09:00 am".
            Date end = new Date(event.getDtend() == null ? event.getDtstart() : event.getDtend());
            EventDisplayVO display = new EventDisplayVO();
            display.setEvent(event.getSummary());
            display.setEventTime(time.format(start).toLowerCase(Locale.US) + " - " + time.format(end).toLowerCase(Locale.US));
            display.setDay(weekday.format(start));
            display.setDate(dayOfMonth.format(start));
            display.setUrl(event.getUrl());
            // Truncates to midnight on the 1st in the default time zone, so an event on the 17th
            // at 14:30 and one on the 3rd of the same month share one millisecond key.
            Calendar month = Calendar.getInstance();
            month.setTime(start);
            month.set(Calendar.DAY_OF_MONTH, 1);
            month.set(Calendar.HOUR_OF_DAY, 0);
            month.set(Calendar.MINUTE, 0);
            month.set(Calendar.SECOND, 0);
            month.set(Calendar.MILLISECOND, 0);
            List<EventDisplayVO> list = result.get(month.getTimeInMillis());
            if (list == null) {
                list = new ArrayList<EventDisplayVO>();
                result.put(month.getTimeInMillis(), list);
            }
            list.add(display);
        }
        return result;
    }
}
