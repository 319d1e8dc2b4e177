/*
 * Builds the app's drawables in code from colour ints passed in by the caller: flat fills, a small
 * oval, rounded pressed/normal selectors and a two-layer progress bar. Rounded shapes all share
 * one private helper and one corner radius.
 */
package com.ls.skiresort;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;

/**
 * The app's drawables made in the profile's colours.
 */
public final class DrawableFactory {

    /**
     * GradientDrawable takes the corner radius in pixels, so 8 is not scaled for screen density.
     */
    private static final float CORNER = 8f;
    private static final int TRACK_COLOR = 0xFFDDDDDD;

    private DrawableFactory() {
    }

    /**
     * A horizontal progress bar: a grey track, filled in the colour.
     */
    public static Drawable createProgressBarDrawable(int theColor) {
        GradientDrawable track = rounded(TRACK_COLOR);
        // A ClipDrawable shows only the part set by its level, from 0 to 10000, growing from the
        // left; for example, level 2500 shows the leftmost quarter.
        ClipDrawable progress = new ClipDrawable(rounded(theColor), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        LayerDrawable result = new LayerDrawable(new Drawable[] {track, progress});
        // ProgressBar looks its layers up by these ids; without the progress id it would not find
        // the layer to clip, and the fill would not follow the progress.
        result.setId(0, android.R.id.background);
        result.setId(1, android.R.id.progress);
        return result;
    }

    public static Drawable createRoundSmall(int theColor) {
        GradientDrawable result = new GradientDrawable();
        result.setShape(GradientDrawable.OVAL);
        result.setColor(theColor);
        // The intrinsic size is 16 by 16 pixels, which a view may stretch.
        result.setSize(16, 16);
        return result;
    }

    /**
     * A flat fill with square corners, unlike the rounded helper.
     */
    public static Drawable createDrawable(int theColor) {
        GradientDrawable result = new GradientDrawable();
        result.setColor(theColor);
        return result;
    }

    public static Drawable createCheckinSelector(int theEnabled, int thePressed) {
        // The check-in button uses exactly the same selector as other buttons.
        return createButtonSelector(theEnabled, thePressed);
    }

    public static Drawable createButtonSelector(int theEnabled, int thePressed) {
        StateListDrawable result = new StateListDrawable();
        // StateListDrawable uses the first state set that matches, and the empty set matches every
        // state, so the pressed entry must come first or it never shows.
        result.addState(new int[] {android.R.attr.state_pressed}, rounded(thePressed));
        result.addState(new int[] {}, rounded(theEnabled));
        return result;
    }

    private static GradientDrawable rounded(int theColor) {
        GradientDrawable result = new GradientDrawable();
        result.setCornerRadius(CORNER);
        result.setColor(theColor);
        return result;
    }
}
