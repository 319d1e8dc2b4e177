/*
 * Formats one signed decimal coordinate as degrees, minutes and seconds, turning the sign into a
 * hemisphere letter and writing the symbols as HTML entities.
 */
package com.ls.utils;

import java.util.Locale;

public final class GPSUtils {

    public static final int LATITUDE = 1;
    public static final int LONGITUDE = 2;

    private GPSUtils() {
    }

    /**
     * Degrees, minutes and seconds with the hemisphere letter, as HTML.
     */
    public static String coordToDMS(double theCoord, int theKind) {
        String hemisphere;
        if (theKind == LATITUDE) {
            hemisphere = theCoord < 0 ? "S" : "N";
        } else {
            hemisphere = theCoord < 0 ? "W" : "E";
        }
        double value = Math.abs(theCoord);
        // For example, 45.5125 gives 45 degrees; then 0.5125 × 60 = 30.75, so 30 minutes; then
        // 0.75 × 60 = 45.0 seconds.
        int degrees = (int) value;
        double minutesValue = (value - degrees) * 60;
        int minutes = (int) minutesValue;
        double seconds = (minutesValue - minutes) * 60;
        return String.format(Locale.US, "%d&deg; %d&#39; %.1f&quot; %s", degrees, minutes, seconds, hemisphere);
    }
}
