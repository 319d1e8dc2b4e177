/*
 * A StateListDrawable that takes a colour filter with each drawable it is given.
 */
package com.ls.skiresort.ui.view.colored;

import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * A state list whose drawables each carry their own colour filter.
 */
public class ColorStatesListDrawable extends StateListDrawable {

    public void addState(int[] theStates, Drawable theDrawable, ColorFilter theFilter) {
        // Mutated so the filter applies to this copy only and not to other users of the same
        // drawable.
        Drawable drawable = theDrawable.mutate();
        drawable.setColorFilter(theFilter);
        addState(theStates, drawable);
    }
}
