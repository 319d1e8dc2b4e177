/*
 * Lists the kinds of commands that Agent reports progress for. Each constant pairs a numeric code
 * from the nested Constants class with human-readable status text. The codes run from 1 to 13
 * without repeats but do not follow declaration order; for example, GET_NOTIFICATIONS is declared
 * ninth, so ordinal() gives 8 while getValue gives 13. Code that persists or compares these values
 * should use getValue and not ordinal.
 */
package com.ls.trailtap.ws.common;

/**
 * Command types.
 */
public enum AppCommandType {
    GET_CAMERAS(Constants.GET_CAMERAS, "Loading cameras..."), GET_PANORAMAS(Constants.GET_PANORAMAS, "Loading panoramas..."),
    GET_PHOTOS(Constants.GET_PHOTOS, "Loading photos..."), GET_VIDEOS(Constants.GET_VIDEOS, "Loading videos..."),
    GET_DEALS(Constants.GET_DEALS, "Loading deals..."), GET_REPORT(Constants.GET_REPORT, "Loading report..."),
    GET_FORECAST(Constants.GET_FORECAST, "Loading forecast..."), GET_EVENTS(Constants.GET_EVENTS, "Loading events..."),
    GET_NOTIFICATIONS(Constants.GET_NOTIFICATIONS, "Loading notifications..."),
    GET_MAP_DETAILS(Constants.GET_MAP_DETAILS, "Updating map details..."),
    GET_VIDEO_REPORT(Constants.GET_VIDEO_REPORT, "Loading video reports..."),
    GET_MAP_DETAIL_LOCAL(Constants.GET_MAP_DETAIL_LOCAL, "Loading map details..."),
    GET_DIRECTORY_LOCAL(Constants.GET_DIRECTORY_LOCAL, "Loading map details...");

	private static final class Constants {
		public static final int GET_PHOTOS      = 1;
		public static final int GET_VIDEOS      = 2;
		public static final int GET_CAMERAS     = 3;
		public static final int GET_PANORAMAS   = 4;
		public static final int GET_DEALS       = 5;
		public static final int GET_REPORT      = 6;
		public static final int GET_FORECAST    = 7;
		public static final int GET_EVENTS	    = 8;
		public static final int GET_MAP_DETAILS = 9;
		public static final int GET_VIDEO_REPORT = 10;
		public static final int GET_MAP_DETAIL_LOCAL = 11;
		public static final int GET_DIRECTORY_LOCAL = 12;
		public static final int GET_NOTIFICATIONS = 13;
	}

	private final int value;
    private final String message;
	
	private AppCommandType(int theValue, String theMessage) {
		this.value = theValue;
        this.message = theMessage;
	}

	/**
	 * Returns the code from Constants, which stays the same if the constants are reordered, unlike
	 * ordinal().
	 */
	public int getValue() {
        return value;
    }

    public String getMessage() {
        return message;
    }

}
