/*
 * String constants for the key names and metric values found in challenge, user-stat and check-in
 * data; the class holds no state or logic.
 */
package com.ls.requests.challenge;

public class ChallengeElements {
	
	// Challenge
	public static final String CHALLENGE_ID 		= "id";
	public static final String CHALLENGE_DATE 		= "challenge_date";
	public static final String CHALLENGE_DATE_END	= "challenge_date_end";
	public static final String ICON_URL				= "icon_url";
	public static final String DESCRIPTION			= "description";
	public static final String DISPLAY_NAME			= "display_name";
	public static final String FORMULA				= "formula";
	/**
	 * LAT and LON are separate keys for the two coordinates, while a location-based metric is
	 * named by the single value METRIC_LATLON.
	 */
	public static final String LAT					= "lat";
	public static final String LON					= "lon";
	public static final String THRESHOLD			= "threshold";
	/**
	 * METRIC_RUNS and RUNS both hold runs, and METRIC_CALORIES and CALORIES both hold calories, so
	 * code that matches only on the string value cannot tell which of the pair was meant.
	 */
	public static final String METRIC				= "metric";
	public static final String METRIC_RUNS			= "runs";
	public static final String METRIC_CALORIES		= "calories";
	public static final String METRIC_VERTICAL		= "vertical";
	public static final String METRIC_SPEED			= "speed";
	public static final String METRIC_ALTITUDE		= "altitude";
	public static final String METRIC_DISTANCE		= "distance";
	public static final String METRIC_LATLON		= "latlon";
	
	public static final String CREW					= "crew";
	
	// UserStats
	public static final String MAX_VERTICAL 		= "max_vertical";
	public static final String MAX_SPEED 			= "max_speed";
	public static final String RUNS 				= "runs";
	public static final String CALORIES 			= "calories";
	public static final String VERTICAL_DESCENT 	= "vertical_descent";
	
	// checkins
	public static final String CHECKINS				= "checkins";
	
}
