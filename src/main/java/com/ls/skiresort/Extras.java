/*
 * Gives names to the string keys used as intent actions and extras. ACTION_ constants are prefixed
 * with the package name from App.getPackage(); the others are plain keys.
 */
package com.ls.skiresort;

public enum Extras {
	
	/**
	 * The prefix is computed once, when the enum class is first loaded. If any constant is touched
	 * before App.onCreate has stored the package name, every action string starts with "null".
	 */
	ACTION_UPDATE(App.getPackage() + ".action-update"), 
	ACTION_GEOFENCE(App.getPackage() + ".action-geofence"),
	ACTION_START_RECORD(App.getPackage() + ".action-start-record"),
	ACTION_STOP_RECORD(App.getPackage() + ".action-stop-record"),
	ACTION_UPDATE_MAP(App.getPackage() + ".action-update-map"),
	ACTION_UPDATE_SPEEDOMETER_STATE(App.getPackage() + ".action-speedometer-info"),
	ACTION_SHOW_CHECKIN_DIALOG(App.getPackage() + ".action-show-checkin-dialog"),
	ACTION_START_EMULATION(App.getPackage() + ".action-start-locaiton-emulition"),
	ACTION_STOP_EMULATION(App.getPackage() + ".action-stop-location-emulation"),
	ACTION_UPDATE_SPORT_TYPE(App.getPackage() + ".action-update-sport-type"),
	
	PRIORITY("priority"),
	UPDATE_INTERVAL("update-interval"),
	FASTEST_INTERVAL("fastest-interval"),
	
	TOP_SPEED("top-speed"),

	DISTANCE("distance"),
	RUNS("runs"),
	VERT("vert"),
	SESSION_START_TIME("session-start-time"),
	CALORIES("calories"),
	RUNS_MANAGER("runs_manager"),
	SPEEDOMETER_INFO("speedometer_info"),
	SPEEDOMETER_BUFFER("speedometer_buffer"),
	
	TABS_SCREEN_SHOW_CHECKIN("tabs_screen_show_checkin"),
	TABS_SCREEN_HEADER("tabs_screen_header"),
	TABS_SCREEN_ITEMS("tabs_screen_items"),
	TABS_SCREEN_OPEN_POSITION("tabs_screen_open_position"),
	TABS_SCREEN_FLURRY_TAG("tabs_screen_flurry_tag"),
	
	VIDEO_FRAGMENT_OPEN_POSITION("video_fragment_open_position"),
	;
	
	private String mValue;

	Extras(String value) {
		mValue = value;
	}
	
	/**
	 * Returns the raw key string that callers pass to putExtra, as Launcher does with the
	 * TABS_SCREEN_ keys.
	 */
	public String value() {
		return mValue;
	}
}
