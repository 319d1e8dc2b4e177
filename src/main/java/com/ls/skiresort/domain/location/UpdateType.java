/*
 * LocationService turns these into GPS intervals of 1, 5 and 15 seconds.
 */
package com.ls.skiresort.domain.location;

/**
 * How often the location service asks for fixes: often while tracking, less on the map, rarely
 * otherwise.
 */
public enum UpdateType {
    TRACK,
    MAP,
    NORMAL
}
