/*
 * Lets a GridView show header views above its items by wrapping the user's adapter in
 * HeaderAdapter. Each header fills the first cell of its own row and empty views pad the rest of
 * that row, so the headers take headers times columns positions ahead of the items. setAdapter
 * always installs a new wrapper, and addHeaderView sets the adapter again so the counts include
 * the new header.
 */
package com.ls.skiresort.ui.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid with header views above its items, as a list has. Each header takes a row of its own.
 */
public class HeaderGridView extends GridView {

    /**
     * Headers in the order they were added; header n fills row n.
     */
    private final List<View> mHeaders = new ArrayList<View>();
    /**
     * The caller's adapter, kept so that adding a header can wrap it again.
     */
    private ListAdapter mAdapter;

    public HeaderGridView(Context theContext) {
        super(theContext);
    }

    public HeaderGridView(Context theContext, AttributeSet theAttrs) {
        super(theContext, theAttrs);
    }

    public void addHeaderView(View theView) {
        mHeaders.add(theView);
        // Without an adapter the header is only stored; it appears once setAdapter is called.
        if (mAdapter != null) {
            setAdapter(mAdapter);
        }
    }

    public int getHeaderViewCount() {
        return mHeaders.size();
    }

    @Override
    public void setAdapter(ListAdapter theAdapter) {
        mAdapter = theAdapter;
        // A null adapter is passed through unwrapped, which clears the grid.
        super.setAdapter(theAdapter == null ? null : new HeaderAdapter(theAdapter));
    }

    private int columns() {
        // A column count of zero or less, e.g. before the grid has laid out auto-fit columns,
        // counts as one, which keeps the divisions in getView safe.
        return Math.max(1, getNumColumns() > 0 ? getNumColumns() : 1);
    }

    /**
     * Puts each header in the first cell of a row, the row's other cells empty, then the items.
     */
    private class HeaderAdapter extends BaseAdapter {

        private final ListAdapter mWrapped;

        HeaderAdapter(ListAdapter theWrapped) {
            mWrapped = theWrapped;
            // Changes in the wrapped adapter are passed on so the grid redraws headers and items
            // together.
            theWrapped.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        /**
         * With 2 headers and 3 columns this is 6: positions 0 and 3 hold the headers, 1, 2, 4 and
         * 5 are empty, and the wrapped item 0 sits at position 6.
         */
        private int headerCells() {
            return mHeaders.size() * columns();
        }

        @Override
        public int getCount() {
            // An empty wrapped adapter gives a count of zero, so the headers are hidden until
            // there are items.
            return mWrapped.isEmpty() ? 0 : headerCells() + mWrapped.getCount();
        }

        @Override
        public Object getItem(int thePosition) {
            // Header and padding cells have no item and no id (-1), and they are never enabled.
            return thePosition < headerCells() ? null : mWrapped.getItem(thePosition - headerCells());
        }

        @Override
        public long getItemId(int thePosition) {
            return thePosition < headerCells() ? -1 : mWrapped.getItemId(thePosition - headerCells());
        }

        @Override
        public boolean isEnabled(int thePosition) {
            return thePosition >= headerCells() && mWrapped.isEnabled(thePosition - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            // One more than the wrapped adapter's types, kept for the header cells.
            return mWrapped.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int thePosition) {
            // Header and padding cells use IGNORE_ITEM_VIEW_TYPE, so the grid does not recycle
            // them or hand them to the wrapped adapter as convert views.
            return thePosition < headerCells() ? IGNORE_ITEM_VIEW_TYPE : mWrapped.getItemViewType(thePosition - headerCells());
        }

        @Override
        public View getView(int thePosition, View theConvertView, ViewGroup theParent) {
            if (thePosition >= headerCells()) {
                return mWrapped.getView(thePosition - headerCells(), theConvertView, theParent);
            }
            // Only the first cell of a header row returns the header itself; e.g. with 3 columns
            // position 3 gives header 3 / 3 = 1.
            if (thePosition % columns() == 0) {
                View header = mHeaders.get(thePosition / columns());
                // A header still attached to another parent is detached first, since a view can
                // have only one parent.
                if (header.getParent() instanceof ViewGroup && header.getParent() != theParent) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                return header;
            }
            // A new blank view pads each remaining cell of a header row.
            return new View(getContext());
        }
    }
}
