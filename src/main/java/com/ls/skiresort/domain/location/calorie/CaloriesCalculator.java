/*
 * Works out a segment's kcal as MET × 75 kg × hours between the two fixes, with the MET taken from
 * the chosen State.
 */
package com.ls.skiresort.domain.location.calorie;

import android.location.Location;

/**
 * Estimates the calories burnt between two fixes from the activity's MET value and the time
 * between them, for a skier of average weight (no weight is known).
 */
public class CaloriesCalculator {

    /** What the skier does. */
    public enum State {
        SKIING(7.0),
        BC_UPHILL(9.5),
        BC_DOWNHILL(5.0);

        private final double met;

        State(double theMet) {
            this.met = theMet;
        }
    }

    private static final double WEIGHT_KG = 75;
    private static final double MILLIS_IN_HOUR = 3600000d;

    /**
     * kcal for the segment; 0 when the fixes are not in time order.
     */
    public double calculate(State theState, Location thePrevious, Location theCurrent) {
        long millis = theCurrent.getTime() - thePrevious.getTime();
        // Equal timestamps also give 0, and so does a previous fix that is later than the current
        // one.
        if (millis <= 0) {
            return 0;
        }
        // For example, SKIING for 600000 ms (10 minutes) gives 7.0 × 75 × 600000 / 3600000 = 87.5
        // kcal.
        return theState.met * WEIGHT_KG * millis / MILLIS_IN_HOUR;
    }
}
