/*
 * Feeds a pager one centred text page per string in the list, creating each page's view on demand
 * and removing it when the pager discards it. The page's view is itself the key object the pager
 * tracks, which is why isViewFromObject compares by identity.
 */
package com.ls.skiresort.ui.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * One page with the name of each sport type.
 */
public class TypeAdapter extends PagerAdapter {

    /**
     * Held by reference, not copied, so the page count follows the list's current size.
     */
    private final List<String> mTypes;

    public TypeAdapter(List<String> theTypes) {
        mTypes = theTypes;
    }

    @Override
    public int getCount() {
        return mTypes.size();
    }

    @Override
    public Object instantiateItem(ViewGroup theContainer, int thePosition) {
        TextView text = new TextView(theContainer.getContext());
        text.setGravity(Gravity.CENTER);
        text.setText(mTypes.get(thePosition));
        theContainer.addView(text, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return text;
    }

    @Override
    public void destroyItem(ViewGroup theContainer, int thePosition, Object theObject) {
        theContainer.removeView((View) theObject);
    }

    @Override
    public boolean isViewFromObject(View theView, Object theObject) {
        return theView == theObject;
    }
}
