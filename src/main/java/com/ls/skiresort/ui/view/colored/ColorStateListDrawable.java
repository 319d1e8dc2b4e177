/*
 * Wraps one drawable and changes its colour filter as the view state changes, taking the first
 * added state set that matches. Filters are kept in the order they were added, so a broad set such
 * as {} must come after narrower ones or it hides them. Size, bounds, alpha and drawing all pass
 * through to the wrapped drawable.
 */
package com.ls.skiresort.ui.view.colored;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.StateSet;

import java.util.ArrayList;
import java.util.List;

/**
 * One drawable tinted by state: the first added state set that the current state matches picks
 * the colour filter ({} matches every state).
 */
public class ColorStateListDrawable extends Drawable {

    /**
     * Mutated so that setting its filter does not change other users of the same drawable
     * resource.
     */
    private final Drawable mDrawable;
    /**
     * Kept in step with mFilters: the state set at index i picks the filter at index i.
     */
    private final List<int[]> mStateSets = new ArrayList<int[]>();
    private final List<ColorFilterState> mFilters = new ArrayList<ColorFilterState>();

    public ColorStateListDrawable(Drawable theDrawable) {
        mDrawable = theDrawable.mutate();
    }

    public ColorStateListDrawable(Context theContext, int theDrawableRes) {
        this(theContext.getResources().getDrawable(theDrawableRes));
    }

    public void addState(int[] theStateSet, ColorFilterState theFilter) {
        mStateSets.add(theStateSet);
        mFilters.add(theFilter);
        // The new entry is tried against the current state right away, so it applies without
        // waiting for a state change.
        onStateChange(getState());
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] theState) {
        for (int i = 0; i < mStateSets.size(); i++) {
            // E.g. with a pressed set added before {}, a pressed state takes the first filter and
            // every other state the second.
            if (StateSet.stateSetMatches(mStateSets.get(i), theState)) {
                mDrawable.setColorFilter(mFilters.get(i).toColorFilter());
                invalidateSelf();
                return true;
            }
        }
        // With no match the filter stays as it was and no redraw is asked for.
        return false;
    }

    @Override
    protected void onBoundsChange(Rect theBounds) {
        // The wrapped drawable draws in the same bounds as this one.
        mDrawable.setBounds(theBounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return mDrawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mDrawable.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas theCanvas) {
        mDrawable.draw(theCanvas);
    }

    @Override
    public void setAlpha(int theAlpha) {
        mDrawable.setAlpha(theAlpha);
    }

    @Override
    public void setColorFilter(ColorFilter theFilter) {
        // A filter set from outside stays until the next state change that matches an entry.
        mDrawable.setColorFilter(theFilter);
    }

    @Override
    public int getOpacity() {
        return mDrawable.getOpacity();
    }

    /**
     * A colour, applied by multiplying, or inverted (the drawable's clear areas take the colour).
     */
    public static class ColorFilterState {

        private final int mColor;
        private final boolean mInverted;

        public ColorFilterState(int theColor, boolean theInverted) {
            mColor = theColor;
            mInverted = theInverted;
        }

        ColorFilter toColorFilter() {
            // The inverted filter comes from DrawableUtil; otherwise the colour multiplies the
            // drawable's pixels.
            return mInverted ? DrawableUtil.getInvertedColorFilter(mColor) : new PorterDuffColorFilter(mColor, PorterDuff.Mode.MULTIPLY);
        }
    }
}
