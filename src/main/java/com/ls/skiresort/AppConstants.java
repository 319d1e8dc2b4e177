/*
 * Holds shared constants: GPS and map alert texts, intent and URL keys. It also has helpers that
 * turn "0x" colour strings into "#" form, load a tinted weather icon from a numeric code, and
 * build a feedback message body from device and app version data.
 */
package com.ls.skiresort;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.ls.logger.L;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.ui.view.colored.DrawableUtil;

public final class AppConstants {

	/**
	 * Replaces every "0x" in the string, not only a leading one, so "0xFF8800" becomes "#FF8800".
	 * A null colour gives white, "#FFFFFF".
	 */
	public static final String changeColorString(String theColor) {
		if(theColor == null) {
			return "#FFFFFF";
		}
		return theColor.replace("0x", "#");
	}
	
	public static final int FIRST = 0;
	public static final int ZERO_INIT = 0;
	
	public final static class MapMessages {
		
		//GPS
		public static final String GPS_WILL_SHOW_YOUR_LOC_TITLE = "GPS";
		public static final String GPS_WILL_SHOW_YOUR_LOC_MESSAGE = "GPS will show your approximate location on the map. Double Tap the GPS button to report an inaccurate location.";
		
		public static final String UNABLE_TO_LOCATE_TITLE = "GPS";
		public static final String UNABLE_TO_LOCATE_MESSAGE = "Unable to locate your position within the resort";

		//LOW GPS SIGNAL
		public static final String LOW_GPS_SIGNAL_TITLE = "GPS";
		public static final String LOW_GPS_SIGNAL_MESSAGE = "Low GPS Signal";
		
		//timeout
		public static final String TIMEOUT_TITLE = "GPS Fails";
		public static final String TIMEOUT_MESSAGE = "GPS Timeout";
		
		/**
		 * Boxed Float threshold of 70; callers compare location accuracy against it.
		 */
		public final static Float MAXIMUM_ACCURACY = 70f;	
		public final static long POSITIONING_TIMEOUT = 60 * 1000;

		//LOOPTABLE PLIST PROCESS
		public final static String LOOPTABLE_TITLE =  "\"loouptable.plist\" error";
		public final static String LOOPTABLE_MESSAGE =  "\"loouptable.plist\" file is not downloaded. Wait for few moments and try again";
		
		public final static String MAP_DOUBLE_TAP_MESSAGE_DISPLAYED = "map double tap displayed";

		public static final String SERVICE_NOT_AVALIABLE_TITLE = "GPS Fails";
		public static final String SERVICE_NOT_AVALIABLE_MESSAGE = "Location Services are not avaliable";
	
		
	}
	
	public final static class Intent {
		
		public final static String ID_DATA = "id data";
	}
	
	public final static class Weather {
	
		private static final String WEATHER_FORECAST_PREFIX = "forecast_icon_";
		
		/**
		 * Builds a resource name from the code, so 12 becomes "forecast_icon_12", and looks it up
		 * as a drawable in the app package. A null code, or a name with no matching drawable
		 * (getIdentifier returns 0), gives null, so callers must handle a missing icon. A found
		 * icon is tinted with the profile's accent colour.
		 */
		public final static Drawable getWeatherIconByCode(Integer theCode, Context theContext) {
			Drawable icon = null;
		
			if(theCode != null) {
				final String weatherIdName = AppConstants.Weather.WEATHER_FORECAST_PREFIX + theCode;
				int imageResId = theContext.getResources().getIdentifier(weatherIdName, "drawable", theContext.getPackageName());
				
				if (imageResId != 0) {
					icon = theContext.getResources().getDrawable(imageResId);
					final int color = Model.INSTANCE.getProfileProxy().getAccentColor();
					icon.setColorFilter(DrawableUtil.getDirectColorFilter(color));
				}

			} 
			
			return icon;
		}
	}
	
	public final static class URLS {
		
		public final static String VIDEO_URL_KEY = "video URL";
	}
	
	/**
	 * The empty "Issue- ()" placeholder comes first, followed by model, product, device, OS
	 * release, incremental build and the SDK string. If getAppVersion fails, the last line reads
	 * "App version- ()".
	 */
	public static String getFeedbackBody(Activity activity) {
		String body = "Issue- ()\n";
		body += "\n Phone- (Model (and Product): " + Build.MODEL + " ("+ Build.PRODUCT + "), Device: " + Build.DEVICE + ")";
		body += "\n OS- (Version: " + Build.VERSION.RELEASE + "("+ Build.VERSION.INCREMENTAL + "), API Level: "+ Build.VERSION.SDK + ")";
		body += "\n App version- (" + getAppVersion(activity) + ")";
		
		return body;
	}
	
	/**
	 * Gives "<app_name> Android <versionName>", for example "Resort Android 1.2". If the package
	 * lookup fails, it logs the error and returns "".
	 */
	public static String getAppVersion(Activity activity) {
		String version = "";
		try {
			PackageManager pm = activity.getPackageManager();
			PackageInfo info = pm.getPackageInfo(activity.getPackageName(), 0);
			String appName = activity.getString(R.string.app_name);
			version = appName + " Android " + info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			L.e(e.getMessage());
		}
		
		return version;
	}
	
}
