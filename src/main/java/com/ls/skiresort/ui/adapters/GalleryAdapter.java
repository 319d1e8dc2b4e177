/*
 * Pages for a ViewPager, one per URL. Each page is a VolleyImageView whose image is loaded when
 * the page is created. The view is also the page's key, so creating and destroying a page only add
 * and remove that view.
 */
package com.ls.skiresort.ui.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ls.skiresort.R;
import com.ls.volley.VolleyImageView;
import com.ls.volley.VolleyLoader;

import java.util.List;

/**
 * One full-screen image per URL, for the photo gallery's pager.
 */
public class GalleryAdapter extends PagerAdapter {

    private final Context mContext;
    private final List<String> mUrls;

    public GalleryAdapter(Context theContext, List<String> theUrls) {
        mContext = theContext;
        mUrls = theUrls;
    }

    @Override
    public int getCount() {
        // The count comes straight from the list, so changes to the list must be followed by
        // notifyDataSetChanged, as PagerAdapter requires.
        return mUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup theContainer, int thePosition) {
        VolleyImageView image = new VolleyImageView(mContext);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The default photo drawable is passed to loadWithLoadingStub as the stub.
        VolleyLoader.loadWithLoadingStub(image, mUrls.get(thePosition), R.drawable.default_image_photo);
        theContainer.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The view is added at full size before it is returned, and the returned view is the page
        // key.
        return image;
    }

    @Override
    public void destroyItem(ViewGroup theContainer, int thePosition, Object theObject) {
        // The view removed is the key that instantiateItem returned.
        theContainer.removeView((View) theObject);
    }

    @Override
    public boolean isViewFromObject(View theView, Object theObject) {
        // A page matches its key only if they are the same object.
        return theView == theObject;
    }
}
