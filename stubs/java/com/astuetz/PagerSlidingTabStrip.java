/*
 * Stand-in for PagerSlidingTabStrip (com.astuetz), which no registry serves: a row of tab titles
 * for a ViewPager. A tap selects the page; the selected title is drawn bold and underlined.
 */
package com.astuetz;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegateListener;
    private boolean shouldExpand;

    /**
     * Only the standard View attributes in theAttrs take effect here, unlike the library, which
     * also reads its own styling attributes such as pstsShouldExpand from them.
     */
    public PagerSlidingTabStrip(Context theContext, AttributeSet theAttrs) {
        super(theContext, theAttrs);
        setFillViewport(true);
        tabsContainer = new LinearLayout(theContext);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setShouldExpand(boolean theShouldExpand) {
        this.shouldExpand = theShouldExpand;
        if (pager != null) {
            notifyDataSetChanged();
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener theListener) {
        this.delegateListener = theListener;
    }

    /**
     * A pager with no adapter is accepted and simply shows no tabs, unlike the library, which
     * throws IllegalStateException.
     */
    public void setViewPager(ViewPager thePager) {
        this.pager = thePager;
        thePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int thePosition, float theOffset, int theOffsetPixels) {
                if (delegateListener != null) {
                    delegateListener.onPageScrolled(thePosition, theOffset, theOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int thePosition) {
                updateSelection();
                if (delegateListener != null) {
                    delegateListener.onPageSelected(thePosition);
                }
            }

            @Override
            public void onPageScrollStateChanged(int theState) {
                if (delegateListener != null) {
                    delegateListener.onPageScrollStateChanged(theState);
                }
            }
        });
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setTextColor(Color.WHITE);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View theView) {
                    pager.setCurrentItem(position);
                }
            });
            LinearLayout.LayoutParams params = shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tabsContainer.addView(tab, params);
        }
        updateSelection();
    }

    /**
     * The selected tab is marked by its text style alone, unlike the library, which draws an
     * indicator bar under it that slides with the page scroll.
     */
    private void updateSelection() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == pager.getCurrentItem();
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            tab.setPaintFlags(selected ? tab.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG
                    : tab.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        }
    }
}
