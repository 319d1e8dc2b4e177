/*
 * Mutable holder for one user's position: Facebook id, latitude, longitude and altitude. The
 * locations JsonHandler fills it, and LocationRequest reads it when posting.
 */
package com.ls.requests.locations;

public class LocationVO {
	private float altitude;
	private long facebookId;
	private double lat;
	private double longt;
	
	public float getAltitude() {
		return altitude;
	}
	public long getFacebookId() {
		return facebookId;
	}
	public double getLat() {
		return lat;
	}
	public double getLongt() {
		return longt;
	}
	public void setAltitude(float altitude) {
		this.altitude = altitude;
	}
	public void setFacebookId(long facebookId) {
		this.facebookId = facebookId;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public void setLongt(double longt) {
		this.longt = longt;
	}
}
