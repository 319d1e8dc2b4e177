/*
 * Sums a season's daily tracks into totals. Speed keeps the highest track value, while distance,
 * runs, vertical and calories add up; an empty list leaves every total at zero.
 */
package com.ls.skiresort.domain.track;

import java.util.List;

/**
 * The totals of a season's tracks: the top speed, and the sums of distance, runs, vertical and
 * calories.
 */
public class SeasonTotals {

    private float seasonSpeed;
    private float seasonDistance;
    private int seasonRuns;
    private double seasonVertical;
    private double seasonCalories;

    public SeasonTotals(List<TrackVO> theTracks) {
        for (TrackVO track : theTracks) {
            // Example: tracks with speeds 40 and 55 and distances 10 and 12 give a speed of 55 and
            // a distance of 22.
            seasonSpeed = Math.max(seasonSpeed, track.getSpeed());
            seasonDistance += track.getDistance();
            // countRuns queries the run store once per track.
            seasonRuns += track.countRuns();
            seasonVertical += track.getVertical();
            seasonCalories += track.getCalories();
        }
    }

    public float getSeasonSpeed() {
        return seasonSpeed;
    }

    public float getSeasonDistance() {
        return seasonDistance;
    }

    public int getSeasonRuns() {
        return seasonRuns;
    }

    public double getSeasonVertical() {
        return seasonVertical;
    }

    public double getSeasonCalories() {
        return seasonCalories;
    }
}
