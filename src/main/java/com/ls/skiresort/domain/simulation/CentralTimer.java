/*
 * Supplies the current time in milliseconds, which here is the system clock.
 */
package com.ls.skiresort.domain.simulation;

/**
 * The app-wide clock that every time stamp is read from.
 */
public final class CentralTimer {

    private CentralTimer() {
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
