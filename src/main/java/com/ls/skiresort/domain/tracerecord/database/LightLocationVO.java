/*
 * A fix read from and written to the locations table, with the column names shared by
 * getContentValues and initialize. Fixes compare by time, so a sorted list of them is in recording
 * order.
 */
package com.ls.skiresort.domain.tracerecord.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

/**
 * A recorded fix (table locations) as runs are drawn from it: position, altitude, speed and
 * time. Rows have no id; the fix time is their key. Fixes sort by time.
 */
public class LightLocationVO extends AbstractEntity<Long> implements Comparable<LightLocationVO> {

    protected double latitude;
    protected double longitude;
    protected double altitude;
    protected float speed;
    protected long time;

    @Override
    public ContentValues getContentValues() {
        ContentValues result = new ContentValues();
        // The time is stored under tracking_time, the column that the DAO's key and period
        // conditions query.
        result.put("tracking_time", time);
        result.put("latitude", latitude);
        result.put("longitude", longitude);
        result.put("altitude", altitude);
        result.put("speed", speed);
        return result;
    }

    @Override
    public void initialize(Cursor theCursor) {
        // Columns are found by name, so the query may return them in any order, as long as all
        // five are present.
        time = theCursor.getLong(theCursor.getColumnIndex("tracking_time"));
        latitude = theCursor.getDouble(theCursor.getColumnIndex("latitude"));
        longitude = theCursor.getDouble(theCursor.getColumnIndex("longitude"));
        altitude = theCursor.getDouble(theCursor.getColumnIndex("altitude"));
        speed = theCursor.getFloat(theCursor.getColumnIndex("speed"));
    }

    @Override
    public int compareTo(LightLocationVO theOther) {
        // Compares explicitly instead of subtracting, since the difference of two long times
        // cannot be returned as an int without losing its sign.
        return time < theOther.time ? -1 : (time == theOther.time ? 0 : 1);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getSpeed() {
        return speed;
    }

    public long getTime() {
        return time;
    }
}
