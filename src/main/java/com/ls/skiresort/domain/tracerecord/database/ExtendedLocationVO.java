/*
 * Adds accuracy, bearing and provider to a recorded fix, and provides the setters the base fix
 * lacks, so a tracker can fill one in field by field before it is stored.
 */
package com.ls.skiresort.domain.tracerecord.database;

import android.content.ContentValues;

/**
 * A fix as the tracker records it, with its accuracy, bearing and provider.
 */
public class ExtendedLocationVO extends LightLocationVO {

    private float accuracy;
    private float bearing;
    private String provider;

    @Override
    public ContentValues getContentValues() {
        // The base columns come first and the three extra columns are added to the same
        // ContentValues.
        ContentValues result = super.getContentValues();
        result.put("accuracy", accuracy);
        result.put("bearing", bearing);
        result.put("provider", provider);
        return result;
    }

    public void setAccuracy(float theAccuracy) {
        this.accuracy = theAccuracy;
    }

    public void setBearing(float theBearing) {
        this.bearing = theBearing;
    }

    public void setProvider(String theProvider) {
        this.provider = theProvider;
    }

    /**
     * The base class exposes only getters, so these setters are how its protected fields get
     * filled.
     */
    public void setAltitude(double theAltitude) {
        this.altitude = theAltitude;
    }

    public void setLatitude(double theLatitude) {
        this.latitude = theLatitude;
    }

    public void setLongitude(double theLongitude) {
        this.longitude = theLongitude;
    }

    public void setSpeed(float theSpeed) {
        this.speed = theSpeed;
    }

    public void setTime(long theTime) {
        this.time = theTime;
    }
}
