/*
 * Holds four debug switches as a snapshot that cannot change once made; DebugProxy builds a new
 * one on each call, so later preference changes show up only in a new snapshot.
 */
package com.ls.skiresort.debug;

/**
 * Switches for testing run tracking away from the resort; all off unless set in DebugProxy's
 * preferences.
 */
public class DebugOptions {

    private final boolean checkingOutside;
    private final boolean startFromDownHill;
    private final boolean decreaseWaitTime;
    private final boolean decreaseRunThreshold;

    /**
     * The arguments come in the same order as DebugProxy reads its keys, so a swap there would
     * silently swap switches.
     */
    public DebugOptions(boolean theCheckingOutside, boolean theStartFromDownHill, boolean theDecreaseWaitTime,
            boolean theDecreaseRunThreshold) {
        this.checkingOutside = theCheckingOutside;
        this.startFromDownHill = theStartFromDownHill;
        this.decreaseWaitTime = theDecreaseWaitTime;
        this.decreaseRunThreshold = theDecreaseRunThreshold;
    }

    public boolean isCheckingOutside() {
        return checkingOutside;
    }

    public boolean isStartFromDownHill() {
        return startFromDownHill;
    }

    public boolean isDecreaseWaitTime() {
        return decreaseWaitTime;
    }

    public boolean isDecreaseRunThreshold() {
        return decreaseRunThreshold;
    }
}
