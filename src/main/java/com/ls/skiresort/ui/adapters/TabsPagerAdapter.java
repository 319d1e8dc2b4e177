/*
 * Serves a fixed list of TabFragment instances to a ViewPager. Each page title is taken from the
 * fragment's onCreateTabTitle with the stored context.
 */
package com.ls.skiresort.ui.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ls.skiresort.ui.fragments.TabFragment;

import java.util.List;

/**
 * The tabs of TabsActivity, titled by each tab.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {

    private final Context mContext;
    private final List<TabFragment> mTabs;

    public TabsPagerAdapter(FragmentManager theManager, Context theContext, List<TabFragment> theTabs) {
        super(theManager);
        mContext = theContext;
        mTabs = theTabs;
    }

    @Override
    public Fragment getItem(int thePosition) {
        // Returns the existing fragment rather than creating one. FragmentPagerAdapter calls this
        // only for pages its FragmentManager does not hold yet.
        return mTabs.get(thePosition);
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public CharSequence getPageTitle(int thePosition) {
        // The title is requested again on every call, never cached.
        return mTabs.get(thePosition).onCreateTabTitle(mContext);
    }
}
