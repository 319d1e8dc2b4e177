/*
 * Bean of one weekly stat that decides whether it is worth posting: shouldPost compares the
 * current value with the best posted one and checks the new-challenge flag. clone gives an
 * independent copy with its own list of completed challenge ids, so the copy can change without
 * touching the source.
 */
package com.ls.requests.challenge;

import java.util.ArrayList;
import java.util.List;

/**
 * One stat of the week for the resort: its value now, the best value posted before, and the
 * challenges it completes.
 */
public class StatsVO implements Cloneable {

    private Metric metric;
    /**
     * Boxed, so it stays null until set.
     */
    private Long resortId;
    private long statDate;
    private double value;
    /**
     * 0 until set, so without a stored best any positive value counts as an improvement.
     */
    private double maxValue;
    private double lat;
    private double lon;
    private boolean hasNewCompletedChallenges;
    private ArrayList<Integer> completedChallengeIds = new ArrayList<Integer>();

    /**
     * Posted when it beats the best value posted this week, or completes a new challenge.
     */
    public boolean shouldPost() {
        // Example: a value of 12.5 over a maxValue of 10 posts, while 10 over 10 posts only if the
        // new-challenge flag is set, since equal is not greater.
        return hasNewCompletedChallenges || value > maxValue;
    }

    @SuppressWarnings("unchecked")
    @Override
    public StatsVO clone() {
        try {
            StatsVO result = (StatsVO) super.clone();
            // super.clone copies only the list reference, so the list is cloned too; its Integer
            // elements are immutable and can be shared.
            result.completedChallengeIds = (ArrayList<Integer>) completedChallengeIds.clone();
            return result;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    public Metric getMetric() {
        return metric;
    }

    public void setMetric(Metric metric) {
        this.metric = metric;
    }

    public Long getResortId() {
        return resortId;
    }

    public void setResortId(Long resortId) {
        this.resortId = resortId;
    }

    public long getStatDate() {
        return statDate;
    }

    public void setStatDate(long statDate) {
        this.statDate = statDate;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public boolean hasNewCompletedChallenges() {
        return hasNewCompletedChallenges;
    }

    public void setHasNewCompletedChallenges(boolean theHasNew) {
        this.hasNewCompletedChallenges = theHasNew;
    }

    /**
     * Returns the live list, so changes made through it change this object.
     */
    public List<Integer> getCompletedChallengeIds() {
        return completedChallengeIds;
    }

    public void addCompletedChallengeId(int theId) {
        completedChallengeIds.add(theId);
    }
}
