/*
 * Holds the running figures of one tracking session, along with its timestamps and the previous
 * location fix. The same type serves as both the live figures and the buffer held by the
 * speedometer proxy. copy and copyWithOutVertical move the state from one instance to another,
 * either with or without the vertical total. toJson and fromJson round-trip every figure except
 * the previous fix, which is an Android Location and is not serialized.
 */
package com.ls.speedometer;

import android.location.Location;

import com.ls.logger.L;
import com.ls.skiresort.domain.simulation.CentralTimer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The running figures of a tracking session: position, vertical, distance, speeds, calories and
 * runs, with the session's times and the previous fix.
 */
public class SpeedometerInfo {

    private double lat;
    private double lon;
    private double alt;
    /**
     * Stored as a float, and narrowed from the double read by fromJson.
     */
    private float vert;
    private float distance;
    private float topSpeed;
    private float lastSpeed;
    private double calories;
    private int runs;
    /**
     * Copied and serialized along with the figures. It is kept separately from the run-tracking
     * setting stored in preferences.
     */
    private int runTrackingThreshold;
    /**
     * A value of 0 means that no session has started. getSessionTotalTime tests for exactly this
     * value.
     */
    private long sessionStartTime;
    /**
     * A value of 0 means that no fix has arrived yet, so the session time is counted up to the
     * current time instead.
     */
    private long lastLocationUpdateTime;
    private long lastStatUpdateTime;
    /**
     * Kept only in memory. toJson leaves it out, so an instance restored from JSON has it as null.
     */
    private Location prevLocation;

    /**
     * From the session's start to its last fix (or now); 0 before the session starts.
     */
    public long getSessionTotalTime() {
        // Before a session starts, the answer is 0, whatever the other timestamps hold.
        if (sessionStartTime == 0) {
            return 0;
        }
        // For example, with a start at 1,000 ms and a last fix at 61,000 ms, the total is 60,000
        // ms. Without a fix, the end is the current time from CentralTimer.
        long end = lastLocationUpdateTime != 0 ? lastLocationUpdateTime : CentralTimer.currentTimeMillis();
        // Clamped so that an end earlier than the start, for example a clock behind the start
        // time, gives 0 rather than a negative span.
        return Math.max(0, end - sessionStartTime);
    }

    public void copy(SpeedometerInfo theOther) {
        // Every field except vert is copied first, and then vert as well, so copy is the complete
        // copy.
        copyWithOutVertical(theOther);
        vert = theOther.vert;
    }

    public void copyWithOutVertical(SpeedometerInfo theOther) {
        lat = theOther.lat;
        lon = theOther.lon;
        alt = theOther.alt;
        distance = theOther.distance;
        topSpeed = theOther.topSpeed;
        lastSpeed = theOther.lastSpeed;
        calories = theOther.calories;
        runs = theOther.runs;
        runTrackingThreshold = theOther.runTrackingThreshold;
        sessionStartTime = theOther.sessionStartTime;
        lastLocationUpdateTime = theOther.lastLocationUpdateTime;
        lastStatUpdateTime = theOther.lastStatUpdateTime;
        // Only the reference is copied, so both instances then share one Location object.
        prevLocation = theOther.prevLocation;
    }

    /**
     * The figures without the previous fix.
     */
    public JSONObject toJson() {
        // Floats are widened to double when put, so a float value may print with extra digits.
        JSONObject result = new JSONObject();
        try {
            result.put("lat", lat);
            result.put("lon", lon);
            result.put("alt", alt);
            result.put("vert", vert);
            result.put("distance", distance);
            result.put("topSpeed", topSpeed);
            result.put("lastSpeed", lastSpeed);
            result.put("calories", calories);
            result.put("runs", runs);
            result.put("runTrackingThreshold", runTrackingThreshold);
            result.put("sessionStartTime", sessionStartTime);
            result.put("lastLocationUpdateTime", lastLocationUpdateTime);
            result.put("lastStatUpdateTime", lastStatUpdateTime);
        } catch (JSONException e) {
            L.e(e.getMessage());
        }
        return result;
    }

    /**
     * A new instance for null or bad text.
     */
    public static SpeedometerInfo fromJson(String theJson) {
        // Every field starts at zero and prevLocation at null. Null text returns this instance
        // unchanged.
        SpeedometerInfo result = new SpeedometerInfo();
        if (theJson == null) {
            return result;
        }
        try {
            // Bad text throws here, before any field is assigned, so the logged failure returns an
            // all-zero instance.
            JSONObject json = new JSONObject(theJson);
            result.lat = json.optDouble("lat", 0);
            result.lon = json.optDouble("lon", 0);
            result.alt = json.optDouble("alt", 0);
            // Each float field is read as a double and narrowed, which mirrors how toJson widened
            // it.
            result.vert = (float) json.optDouble("vert", 0);
            result.distance = (float) json.optDouble("distance", 0);
            result.topSpeed = (float) json.optDouble("topSpeed", 0);
            result.lastSpeed = (float) json.optDouble("lastSpeed", 0);
            result.calories = json.optDouble("calories", 0);
            // A missing key reads as 0, the same as the default of a new instance.
            result.runs = json.optInt("runs");
            result.runTrackingThreshold = json.optInt("runTrackingThreshold");
            result.sessionStartTime = json.optLong("sessionStartTime");
            result.lastLocationUpdateTime = json.optLong("lastLocationUpdateTime");
            result.lastStatUpdateTime = json.optLong("lastStatUpdateTime");
        } catch (JSONException e) {
            L.e(e.getMessage());
        }
        return result;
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

    public double getAlt() {
        return alt;
    }

    public void setAlt(double alt) {
        this.alt = alt;
    }

    public float getVert() {
        return vert;
    }

    public void setVert(float vert) {
        this.vert = vert;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getTopSpeed() {
        return topSpeed;
    }

    public void setTopSpeed(float topSpeed) {
        this.topSpeed = topSpeed;
    }

    public float getLastSpeed() {
        return lastSpeed;
    }

    public void setLastSpeed(float lastSpeed) {
        this.lastSpeed = lastSpeed;
    }

    public double getCalories() {
        return calories;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public int getRuns() {
        return runs;
    }

    public void setRuns(int runs) {
        this.runs = runs;
    }

    public int getRunTrackingThreshold() {
        return runTrackingThreshold;
    }

    public void setRunTrackingThreshold(int runTrackingThreshold) {
        this.runTrackingThreshold = runTrackingThreshold;
    }

    public long getSessionStartTime() {
        return sessionStartTime;
    }

    public void setSessionStartTime(long sessionStartTime) {
        this.sessionStartTime = sessionStartTime;
    }

    public long getLastLocationUpdateTime() {
        return lastLocationUpdateTime;
    }

    public void setLastLocationUpdateTime(long lastLocationUpdateTime) {
        this.lastLocationUpdateTime = lastLocationUpdateTime;
    }

    public void setLastStatUpdateTime(long lastStatUpdateTime) {
        this.lastStatUpdateTime = lastStatUpdateTime;
    }

    public Location getPrevLocation() {
        return prevLocation;
    }

    public void setPrevLocation(Location prevLocation) {
        this.prevLocation = prevLocation;
    }
}
