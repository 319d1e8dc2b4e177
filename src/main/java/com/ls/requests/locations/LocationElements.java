/*
 * Holds the key names shared by both directions of location traffic: the JSON keys the locations
 * JsonHandler reads and the form parameter names LocationRequest posts.
 */
package com.ls.requests.locations;

public class LocationElements {
	public static final String NUMBER_FACEBOOK_ID = "facebook_id";
	public static final String NUMBER_LAT = "lat";
	public static final String NUMBER_LONG = "long";
	public static final String NUMBER_ALTITUDE = "altitude";
}
