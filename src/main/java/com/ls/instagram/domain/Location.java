/*
 * Bean of a place: id, coordinates, street address and name.
 */
package com.ls.instagram.domain;

/**
 * Where a media item was taken.
 */
public class Location {

    private long id;
    /**
     * The coordinates default to 0.0, which is itself a valid point, so these fields alone cannot
     * tell an unset location from one at latitude and longitude zero.
     */
    private double latitude;
    private double longitude;
    private String streetAddress;
    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
