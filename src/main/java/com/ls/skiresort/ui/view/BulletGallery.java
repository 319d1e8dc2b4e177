/*
 * Draws a row of page bullets over a ViewPager after its pages, with the current page's bullet
 * filled and the others outlined. Sizes follow screen density, and the row stays centred near the
 * bottom edge as the pages scroll.
 */
package com.ls.skiresort.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A pager of pictures with a row of bullets at the bottom, the current page's filled.
 */
public class BulletGallery extends ViewPager {

    /**
     * Bullet radius in dp; it sets the spacing and distance from the bottom as well.
     */
    private static final float RADIUS_DP = 4f;

    private final Paint mFilled = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHollow = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BulletGallery(Context theContext) {
        this(theContext, null);
    }

    public BulletGallery(Context theContext, AttributeSet theAttrs) {
        super(theContext, theAttrs);
        mFilled.setColor(Color.WHITE);
        mHollow.setColor(Color.WHITE);
        mHollow.setStyle(Paint.Style.STROKE);
        // The outline is one dp wide.
        mHollow.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    @Override
    protected void dispatchDraw(Canvas theCanvas) {
        // The pages are drawn first so the bullets sit on top of them.
        super.dispatchDraw(theCanvas);
        // No adapter means no bullets.
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        float radius = RADIUS_DP * getResources().getDisplayMetrics().density;
        float step = radius * 4;
        // getScrollX keeps the row fixed on screen while the pager scrolls; e.g. density 2 gives
        // radius 8 and step 32, so with 3 pages and width 400 the centres fall at 168, 200 and 232
        // past the scroll offset.
        float x = getScrollX() + (getWidth() - step * (count - 1)) / 2f;
        // The bullet centres sit three radii above the bottom edge.
        float y = getHeight() - radius * 3;
        for (int i = 0; i < count; i++) {
            theCanvas.drawCircle(x + i * step, y, radius, i == getCurrentItem() ? mFilled : mHollow);
        }
    }
}
