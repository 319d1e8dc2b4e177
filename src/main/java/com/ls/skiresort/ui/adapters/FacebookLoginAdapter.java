/*
 * Pages of drawable images for a ViewPager. Each page is a single ImageView created on demand, and
 * that view is also the page's key.
 */
package com.ls.skiresort.ui.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The sign-in screen's pictures, one page each.
 */
public class FacebookLoginAdapter extends PagerAdapter {

    private final Context mContext;
    private final int[] mImages;

    /**
     * Takes drawable resource IDs as varargs. The array is kept as given, and its length is the
     * page count.
     */
    public FacebookLoginAdapter(Context theContext, int... theImages) {
        mContext = theContext;
        mImages = theImages;
    }

    @Override
    public int getCount() {
        return mImages.length;
    }

    @Override
    public Object instantiateItem(ViewGroup theContainer, int thePosition) {
        ImageView image = new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageResource(mImages[thePosition]);
        // The page fills the whole pager and the image is fitted inside it.
        theContainer.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The view itself is returned as the key, which lets destroyItem and isViewFromObject work
        // with it directly.
        return image;
    }

    @Override
    public void destroyItem(ViewGroup theContainer, int thePosition, Object theObject) {
        // Removes exactly the view that instantiateItem created for this page.
        theContainer.removeView((View) theObject);
    }

    @Override
    public boolean isViewFromObject(View theView, Object theObject) {
        // A page belongs to a key only if they are the same object.
        return theView == theObject;
    }
}
