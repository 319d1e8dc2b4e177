/*
 * Maps one day's totals to and from a table_track row and orders tracks by date. getContentValues
 * and initialize must use the same column names as the DAO queries, and _date holds the date's
 * millis. countRuns does not read this row; it asks the trace store for the runs recorded from the
 * track's date, so each call costs a query.
 */
package com.ls.skiresort.domain.track;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;
import com.ls.skiresort.config.Model;
import com.ls.utils.FormatUtils;

import java.text.DateFormat;
import java.util.Date;

/**
 * One day's tracking (table_track): top speed, distance, vertical, time on the hill and calories.
 * The date is the day's local midnight. Tracks sort newest first.
 */
public class TrackVO extends AbstractEntity<Long> implements Comparable<TrackVO> {

    private Date date;
    private float speed;
    private float distance;
    private double vertical;
    private long sessionTime;
    private double calories;

    @Override
    public ContentValues getContentValues() {
        ContentValues result = new ContentValues();
        // Leaving _id out when it is null lets the database assign one on insert.
        if (id != null) {
            result.put("_id", id);
        }
        // A missing date is written as a null column value.
        result.put("_date", date == null ? null : date.getTime());
        result.put("top_speed", speed);
        result.put("total_distance", distance);
        result.put("total_vertical", vertical);
        result.put("sessions_time", sessionTime);
        result.put("calories", calories);
        return result;
    }

    @Override
    public void initialize(Cursor theCursor) {
        setId(theCursor.getLong(theCursor.getColumnIndex("_id")));
        // Read as millis since the epoch, the same value getContentValues writes.
        date = new Date(theCursor.getLong(theCursor.getColumnIndex("_date")));
        speed = theCursor.getFloat(theCursor.getColumnIndex("top_speed"));
        distance = theCursor.getFloat(theCursor.getColumnIndex("total_distance"));
        vertical = theCursor.getDouble(theCursor.getColumnIndex("total_vertical"));
        sessionTime = theCursor.getLong(theCursor.getColumnIndex("sessions_time"));
        calories = theCursor.getDouble(theCursor.getColumnIndex("calories"));
    }

    @Override
    public int compareTo(TrackVO theOther) {
        // A missing date counts as the newest possible, so tracks without a date sort first.
        long mine = date == null ? Long.MAX_VALUE : date.getTime();
        long other = theOther.date == null ? Long.MAX_VALUE : theOther.date.getTime();
        // Descending order: a track dated 2000 compared with one dated 1000 returns -1, so the
        // 2000 track sorts first.
        return mine > other ? -1 : (mine == other ? 0 : 1);
    }

    /**
     * The runs recorded on the track's day.
     */
    public int countRuns() {
        // Returns 0 without a query when the date is unknown.
        return date == null ? 0 : Model.INSTANCE.getTraceProxy().getRunsCountForDayFrom(date.getTime());
    }

    public String getSessionTimeFormatted() {
        return FormatUtils.getSessionTimeFormatted(sessionTime);
    }

    public String getFormattedDate() {
        // Uses the medium date style of the default locale; empty text when the date is unknown.
        return date == null ? "" : DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public double getVertical() {
        return vertical;
    }

    public void setVertical(double vertical) {
        this.vertical = vertical;
    }

    public long getSessionTime() {
        return sessionTime;
    }

    public void setSessionTime(long sessionTime) {
        this.sessionTime = sessionTime;
    }

    public double getCalories() {
        return calories;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }
}
