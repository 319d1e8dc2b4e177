/*
 * Facebook permission names used when checking and requesting session permissions.
 */
package com.ls.social.facebook;

public interface Permission {

	public static final String PUBLISH_ACTIONS = "publish_actions";
	public static final String PUBLISH_STREAM = "publish_stream";
	public static final String USER_HOMETOWN = "user_hometown";
}
