/*
 * Holds the JSON field keys that parseUserAboutVO reads from Graph user objects, plus the "me"
 * path used when posting a place.
 */
package com.ls.social.facebook;

public class Elements {
	public static final String DATA = "data";
	public static final String TYPE = "type";
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String FIRST_NAME = "first_name";
	public static final String LAST_NAME = "last_name";
	public static final String LINK = "link";
	public static final String GENDER = "gender";
	public static final String TIMEZONE = "timezone";
	public static final String LOCALE = "locale";
	public static final String UPDATED_TIME = "updated_time";
	public static final String HOMETOWN = "hometown";

	public static final String REQUEST_ME = "me";
	public static final String REQUEST_ME_FRIENDS = "me/friends";
}
