/*
 * Provides integer ARGB colour arithmetic through Android's Color channel helpers.
 */
package com.ls.utils;

import android.graphics.Color;

public final class ColorUtils {

    private ColorUtils() {
    }

    /**
     * The colour with each channel lowered by the given fraction.
     */
    public static int makeDarker(int theColor, float theFraction) {
        float keep = 1f - theFraction;
        // Alpha is kept, and each colour channel is scaled and truncated. For example, 0xFF804020
        // with a fraction of 0.25 gives red 96, green 48 and blue 24.
        return Color.argb(Color.alpha(theColor), (int) (Color.red(theColor) * keep),
                (int) (Color.green(theColor) * keep), (int) (Color.blue(theColor) * keep));
    }

    /**
     * Mixes the second colour into the first by the given ratio.
     */
    public static int blend(int theFirst, int theSecond, float theRatio) {
        float keep = 1f - theRatio;
        // A ratio of 0 returns the first colour and 1 returns the second. For example, red
        // channels of 200 and 100 at a ratio of 0.5 give 150. Alpha is mixed as well.
        return Color.argb((int) (Color.alpha(theFirst) * keep + Color.alpha(theSecond) * theRatio),
                (int) (Color.red(theFirst) * keep + Color.red(theSecond) * theRatio),
                (int) (Color.green(theFirst) * keep + Color.green(theSecond) * theRatio),
                (int) (Color.blue(theFirst) * keep + Color.blue(theSecond) * theRatio));
    }
}
