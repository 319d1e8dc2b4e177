/*
 * Stand-in for the offline tiled map widget library (com.ls.widgets.map), which no registry
 * serves; written from its callers in this project.
 * Where on its drawable an object is anchored to its map position.
 */
package com.ls.widgets.map.utils;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

public final class PivotFactory {

    public enum PivotPosition {
        PIVOT_TOP_LEFT,
        PIVOT_CENTER,
        PIVOT_BOTTOM_CENTER
    }

    private PivotFactory() {
    }

    public static Point createPivotPoint(Drawable theDrawable, PivotPosition thePosition) {
        int width = theDrawable.getIntrinsicWidth();
        int height = theDrawable.getIntrinsicHeight();
        switch (thePosition) {
            case PIVOT_CENTER:
                return new Point(width / 2, height / 2);
            case PIVOT_BOTTOM_CENTER:
                return new Point(width / 2, height);
            default:
                return new Point(0, 0);
        }
    }
}
