/*
 * Feeds an expandable list of events grouped by month: each map entry becomes one group whose
 * header shows the month name of its key, and whose children are that entry's event rows. The
 * map's entries are copied into an array once, in the constructor, so group order is the map's
 * iteration order at that moment and later changes to the map are not seen. Child rows show title,
 * time, day name and day number, and tapping one opens the event detail screen with that event's
 * title, time and URL.
 */
package com.ls.skiresort.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ls.requests.vo.EventDisplayVO;
import com.ls.skiresort.App;
import com.ls.skiresort.R;
import com.ls.skiresort.ui.EventDetailActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class EventsAdapter extends BaseExpandableListAdapter {

    private final LayoutInflater inflater = LayoutInflater.from(App.getContext());

    /**
     * Group index i maps to entries[i]; the key is read as epoch milliseconds, and the value holds
     * that group's children in display order.
     */
    private final Map.Entry<Long, List<EventDisplayVO>>[] entries;

    public EventsAdapter(Map<Long, List<EventDisplayVO>> theMap) {
        // A generic array cannot be created directly, so a raw Map.Entry array sized to the entry
        // set is cast; toArray fills it in iteration order.
        entries = theMap.entrySet().toArray((Map.Entry<Long, List<EventDisplayVO>>[]) new Map.Entry[theMap.entrySet().size()]);
    }

    @Override
    public EventDisplayVO getChild(int groupPosition, int childPosition) {
        List<EventDisplayVO> childList = entries[groupPosition].getValue();
        return childList.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<EventDisplayVO> childList = entries[groupPosition].getValue();
        int childCount = childList.size();
        return childCount;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View theConvertView, ViewGroup parent) {
        View resultView = theConvertView;
        ViewHolder holder;
        if (resultView == null) {
            resultView = inflater.inflate(R.layout.list_item_event, null);
            holder = new ViewHolder();
            holder.textTitle = (TextView) resultView.findViewById(R.id.text_title);
            holder.textContent = (TextView) resultView.findViewById(R.id.text_content);
            holder.textDay = (TextView) resultView.findViewById(R.id.text_day);
            holder.textDayNumber = (TextView) resultView.findViewById(R.id.text_day_number);
            resultView.setTag(holder);
        } else {
            holder = (ViewHolder) resultView.getTag();
        }

        final EventDisplayVO item = getChild(groupPosition, childPosition);

        holder.textTitle.setText(item.getEvent());
        // Either spelling of a midnight-to-midnight span shows as All Day, compared without regard
        // to case; any other time string is shown unchanged.
        if (item.getEventTime().equalsIgnoreCase("12:00 am - 12:00 am")||
                item.getEventTime().equalsIgnoreCase("24:00 - 24:00")){
            holder.textContent.setText("All Day");
        }else
         holder.textContent.setText(item.getEventTime());
        holder.textDay.setText(item.getDay());
        holder.textDayNumber.setText(item.getDate());
        // A new listener is set on every bind so that a recycled row opens the event it now shows;
        // the detail screen gets the raw time string, never the All Day text.
        resultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventDetailActivity.openEventsDetail(item.getEvent(),item.getEventTime(),item.getUrl());
            }
        });
        return resultView;
    }

    /**
     * Shared by both row kinds; group headers fill only textTitle, so the other fields stay null
     * in a header's holder.
     */
    private final class ViewHolder {
        TextView textTitle;
        TextView textContent;
        TextView textDay;
        TextView textDayNumber;
    }

    @Override
    public String getGroup(int groupPosition) {
        Long key = entries[groupPosition].getKey();
        Date date = new Date(key);
        // SimpleDateFormat keeps mutable state and is not thread-safe, so the single static
        // instance shared by every adapter is locked while formatting.
        synchronized (monthFormatter) {
            String monthTitle = monthFormatter.format(date);
            return monthTitle;
        }
    }

    @Override
    public int getGroupCount() {
        int groupCount = entries.length;
        return groupCount;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View theConvertView, ViewGroup parent) {
        View resultView = theConvertView;
        ViewHolder holder;
        if (resultView == null) {
            resultView = inflater.inflate(R.layout.list_item_event_category, null);
            holder = new ViewHolder();
            holder.textTitle = (TextView) resultView.findViewById(R.id.event_category_title);
            resultView.setTag(holder);
        } else {
            holder = (ViewHolder) resultView.getTag();
        }

        String item = getGroup(groupPosition);
        holder.textTitle.setText(item);
        return resultView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * The MMMM pattern yields only the full month name in the default locale, so keys in the same
     * month of different years produce the same header text.
     */
    private static DateFormat monthFormatter = new SimpleDateFormat("MMMM");
}
