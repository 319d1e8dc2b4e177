/*
 * Builds an empty-state screen as a scroll view holding a vertical layout, with a padded time
 * header above a placeholder image body. Subclasses swap the image by overriding createBody, and
 * initHeader fills in the header's title and time.
 */
package com.ls.skiresort.ui.view.empty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ls.skiresort.R;
import com.ls.skiresort.ui.view.TimeHeaderView;

public class LastUpdateEmptyView extends ScrollView {

    private TimeHeaderView mHeader;

    public LastUpdateEmptyView(Context context) {
        super(context);
        initView(context);
    }

    public LastUpdateEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Both factory methods run from the constructor, so overrides execute before any subclass
        // fields are initialized and must not rely on them.
        layout.addView(createHeader(context));
        layout.addView(createBody(context));
        addView(layout);
    }

    protected View createBody(Context context) {
        View view = new View(context);
        view.setBackgroundResource(R.drawable.no_data_image);
        return view;
    }

    protected TimeHeaderView createHeader(Context context) {
        mHeader = new TimeHeaderView(context);
        int dimen = (int) getResources().getDimension(R.dimen.padding10);
        mHeader.setPadding(dimen, dimen, dimen, dimen);
        return mHeader;
    }

    /**
     * Works after construction because createHeader has stored the header; an override of
     * createHeader that skips storing it would leave mHeader null here.
     */
    public void initHeader(int titleId, long time) {
        mHeader.setTitle(titleId);
        mHeader.setTime(time);
    }
}
