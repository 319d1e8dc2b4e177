/*
 * A list adapter for notifications with a multi-selection of rows. The selection is a set of
 * positions, not of items. Toggling a row or changing the data redraws the list. removeAllSelected
 * resolves the positions to items, removes those items and clears the selection. Because a row's
 * ID is its position, the selection is only valid for the list it was made on.
 */
package com.ls.skiresort.ui.adapters;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ls.skiresort.R;
import com.ls.skiresort.domain.events.Notification;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The push notifications, with the rows chosen for deletion highlighted. A row's id is its
 * position.
 */
public class NotificationsAdapter extends BaseAdapter {

    /**
     * The alpha byte 0x55 is 85 of 255, about one third opaque, so the row shows through the
     * highlight.
     */
    private static final int SELECTED_COLOR = 0x552C7BB6;

    private final Context mContext;
    private List<Notification> mList;
    /**
     * A TreeSet keeps positions in ascending order, so getCurrentCheckedItems returns items in
     * list order.
     */
    private final Set<Integer> mSelected = new TreeSet<Integer>();

    public NotificationsAdapter(Context theContext, List<Notification> theList) {
        mContext = theContext;
        mList = theList;
    }

    /**
     * The selection is cleared because the old positions would point at different rows in the new
     * list.
     */
    public void setData(List<Notification> theList) {
        mList = theList;
        mSelected.clear();
        notifyDataSetChanged();
    }

    /**
     * Selects the row, or unselects it when it was selected.
     */
    public void setNewSelection(int thePosition) {
        // remove returns false when the position was not selected. Tapping position 3 twice
        // therefore selects it and then unselects it.
        if (!mSelected.remove(thePosition)) {
            mSelected.add(thePosition);
        }
        notifyDataSetChanged();
    }

    public List<Notification> getCurrentCheckedItems() {
        List<Notification> result = new ArrayList<Notification>();
        // Every selected position must still be inside mList, or get throws.
        for (int position : mSelected) {
            result.add(mList.get(position));
        }
        return result;
    }

    public void removeAllSelected() {
        // List.removeAll removes every element that equals a checked item, duplicates included,
        // and changes the list the caller passed in.
        mList.removeAll(getCurrentCheckedItems());
        mSelected.clear();
        notifyDataSetChanged();
    }

    public void clearSelection() {
        mSelected.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Notification getItem(int thePosition) {
        return mList.get(thePosition);
    }

    @Override
    public long getItemId(int thePosition) {
        // The ID is the position, not an identity of the item, so it changes when rows are
        // removed.
        return thePosition;
    }

    @Override
    public View getView(int thePosition, View theConvertView, ViewGroup theParent) {
        View view = theConvertView;
        if (view == null) {
            // A new row view is inflated only when no recycled view is offered.
            view = LayoutInflater.from(mContext).inflate(R.layout.list_item_notification, theParent, false);
        }
        Notification notification = getItem(thePosition);
        ((TextView) view.findViewById(R.id.txtDescription)).setText(notification.getDescription());
        ((TextView) view.findViewById(R.id.txtDate)).setText(DateUtils.getRelativeTimeSpanString(notification.getDate()));
        // Color 0 (transparent) clears the highlight left on a recycled view.
        view.setBackgroundColor(mSelected.contains(thePosition) ? SELECTED_COLOR : 0);
        return view;
    }
}
