/*
 * Holds the accent and map background colours as text, and turns such text into an Android colour
 * int.
 */
package com.ls.skiresort.domain.profile;

import android.graphics.Color;

import com.ls.skiresort.AppConstants;

/**
 * The resort's colours, as "0xRRGGBB" text.
 */
public class Colors {

    private String accent;
    private String mapBackground;

    public String getAccent() {
        return accent;
    }

    public void setAccent(String accent) {
        this.accent = accent;
    }

    public String getMapBackground() {
        return mapBackground;
    }

    public void setMapBackground(String mapBackground) {
        this.mapBackground = mapBackground;
    }

    /**
     * "0xRRGGBB" or "#RRGGBB" as a colour; null gives white.
     */
    public int parseColor(String theColor) {
        // changeColorString rewrites the text first. Color.parseColor throws
        // IllegalArgumentException for text it cannot read.
        return Color.parseColor(AppConstants.changeColorString(theColor));
    }
}
