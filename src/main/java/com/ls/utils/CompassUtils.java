/*
 * Names the eight-point compass direction for an azimuth in degrees.
 */
package com.ls.utils;

public final class CompassUtils {

    private static final String[] DIRECTIONS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

    private CompassUtils() {
    }

    public static String getDirection(float theAzimuth) {
        // Normalises any angle into the range 0 to 360, so -30 becomes 330.
        float degrees = ((theAzimuth % 360f) + 360f) % 360f;
        // Each direction covers 45 degrees, centred on its name. 330 degrees rounds to 7, which is
        // NW, and 350 rounds to 8, which wraps to N.
        return DIRECTIONS[Math.round(degrees / 45f) % DIRECTIONS.length];
    }
}
