/*
 * Shows toasts from text or string resource IDs, by default with the application context and a
 * requested 3000 ms. It also holds message texts read from resources.
 */
package com.ls.utils;

import android.content.Context;
import android.widget.Toast;

import com.ls.skiresort.App;
import com.ls.skiresort.R;

public class PopUpHelper {

	private static final int DEFAULT_TIME = 3000;
	
	/**
	 * These texts are read from resources when the class first loads, so App's context must be
	 * available then, and they keep the language of that moment.
	 */
	public static final String NO_INFO = App.getContext().getString(R.string.msg_no_information_found);
	public static final String NOT_AT_RESORT = App.getContext().getString(R.string.msg_you_must_be_at_the_resort);
	public static final String NO_INTERNET = App.getContext().getString(R.string.msg_no_internet_found);
	public static final String LOADING = App.getContext().getString(R.string.msg_loading_please_wait);
	public static final String REFRESHING_WALL  = App.getContext().getString(R.string.msg_refreshing_wall);
    public static final String YOU_MUST_BE_LOGGED_IN  = App.getContext().getString(R.string.you_must_be_logged_in);
    public static final String INTERNET_NOT_FOUND  = App.getContext().getString(R.string.internet_not_found);

	/**
	 * Uses the application context, so callers need no activity.
	 */
	public static void showToast(String theText) {
		showToast(App.getContext(), theText);
	}
	
	public static void showToast(Context theContext, String theText) {
		showToast(theContext, theText, DEFAULT_TIME);
	}
	
	public static void showToast(Context theContext, int theTextID) {
		String text = theContext.getResources().getString(theTextID);
		showToast(theContext, text, DEFAULT_TIME);
	}
	
	/**
	 * Only the long or short length can be chosen: the default 3000 ms gives the long toast, and
	 * any value up to 2000 gives the short one.
	 */
	public static void showToast(Context theContext, String theText, int theTimeMilis) {
		// Toasts take a length constant: the long one (3.5 s) past the short one's 2 s.
		Toast.makeText(theContext, theText, theTimeMilis > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
