/*
 * Keeps small app flags in Android SharedPreferences, plus two flags held only in memory. Two
 * preference files are used. PREF_NAME holds the real and fake check-in timestamps and the
 * plist-loaded flag. The file named by PREF_SPORT_TYPE holds the sport type, the registration id
 * and the not-authorized-submit flag. The check-in setters store the current CentralTimer time,
 * and the check-in getters compare that stored day with today. clearCheckIn and clearType each
 * wipe one whole file, and every write goes through commit(), which writes synchronously.
 */
package com.ls.checkin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ls.skiresort.domain.simulation.CentralTimer;

import java.util.Date;

public class AppPref {
	public static final String PREF_NAME = "preferences.skiresort";
	
	private  static final String PREF_CHECKED_IN_TODAY_DATE = "checkedInTodayDate";
	private  static final String PREF_FAKE_CHECKED_IN_TODAY_DATE = "fakeCheckedInTodayDate";
	private  static final String PREF_PLIST_LOADED = "plistLoaded";
	private  static final String PREF_SPORT_TYPE = "SPORT_TYPE_PREF";
	private  static final String SPORT_TYPE = "SPORT_TYPE";
	
	private  static final String GCM_REGISTRATION_ID = "GCM_REGISTRATION_ID";
	private  static final String NOT_AUTHORIZED_USER_SUBMIT = "NOT_AUTHORIZED_USER_SUBMIT";
	
	/**
	 * These two flags live only in static memory, not in preferences, so they start false each
	 * time the class is loaded in a new process; being private, they can only be set to true
	 * through these setters, never reset.
	 */
	private static boolean wasCheckinDialogShowed = false;
	
	public static boolean wasCheckinDialogShowed(){
		return wasCheckinDialogShowed;
	}
	
	public static void setCheckinDialogShowed(){
		wasCheckinDialogShowed = true; 
	}
	
	private static boolean wasCheckinClicked = false;
	public static boolean wasCheckinClicked(){
		return wasCheckinClicked;
	}
	
	public static void setCheckinClicked(){
		wasCheckinClicked = true;
	}
	
	public static boolean isCheckedInToday(Context theContext){
		return isCheckedInToday(theContext, PREF_CHECKED_IN_TODAY_DATE);
	}
	public static boolean isFakeCheckedInToday(Context theContext){
		return isCheckedInToday(theContext, PREF_FAKE_CHECKED_IN_TODAY_DATE);
	}
	/**
	 * Truncates both the stored time and the current CentralTimer time to local midnight with the
	 * Date(year, month, day) constructor, then checks that today is not after the stored day.
	 * Example: stored 18:30 yesterday gives yesterday 00:00, today 00:00 is after it, so false;
	 * stored 09:00 today gives equal dates, so true. With nothing stored, the default 0 maps to
	 * the epoch day, so the result is false; a stored day later than today also yields true.
	 */
	private static boolean isCheckedInToday(Context theContext, String prefs){	
		SharedPreferences slPreferences = theContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);		
		long checkInDateValue = slPreferences.getLong(prefs, 0);
		
		Date tmp = new Date(CentralTimer.currentTimeMillis());
		Date currDate = new Date(tmp.getYear(),tmp.getMonth(), tmp.getDate());
		Date tmp1 = new Date(checkInDateValue);
		Date checkInDate = new Date(tmp1.getYear(), tmp1.getMonth(), tmp1.getDate());
				
		
		return  !currDate.after(checkInDate); //if user checked in today, checkInDate is exactly equals to currDate
	}
	
	public static void setCheckedInToday(Context theContext){
		Date currDate = new Date(CentralTimer.currentTimeMillis());
		SharedPreferences setPreferences = theContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		Editor mEditor = setPreferences.edit();
		mEditor.putLong(PREF_CHECKED_IN_TODAY_DATE, currDate.getTime());
		
		mEditor.commit();
	}
	
	public static void setFakeCheckedInToday(Context theContext){
		Date currDate = new Date(CentralTimer.currentTimeMillis());
		SharedPreferences setPreferences = theContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		Editor mEditor = setPreferences.edit();
		mEditor.putLong(PREF_FAKE_CHECKED_IN_TODAY_DATE, currDate.getTime());
		
		mEditor.commit();
	}
	
	/**
	 * Clears the entire PREF_NAME file, so besides both check-in dates the plist-loaded flag also
	 * reverts to false.
	 */
	public static void clearCheckIn(Context theContext){
		SharedPreferences setPreferences = theContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		Editor mEditor = setPreferences.edit();
		mEditor.clear();
		mEditor.commit();
	}		
	
	public static boolean isPlistLoaded(Context theContext){
		SharedPreferences slPreferences = theContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);		
		return slPreferences.getBoolean(PREF_PLIST_LOADED, false);
	}
	
	public static void setPlistLoaded(Context theContext, boolean isPlistLoaded){
		SharedPreferences setPreferences = theContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		Editor mEditor = setPreferences.edit();
		mEditor.putBoolean(PREF_PLIST_LOADED, isPlistLoaded );
		
		mEditor.commit();
	}
	
	/**
	 * Written to the separate PREF_SPORT_TYPE file; getSportType returns 0 when nothing has been
	 * stored.
	 */
	public static void setSportType(Context theContext, int theType){
		SharedPreferences prefs = theContext.getSharedPreferences(
		      PREF_SPORT_TYPE, Context.MODE_PRIVATE);
		Editor edit = prefs.edit();
		
		edit.putInt(SPORT_TYPE, theType);
		
		edit.commit();
		
	}
	
	public static int getSportType(Context theContext) {
		SharedPreferences prefs = theContext.getSharedPreferences(
			      PREF_SPORT_TYPE, Context.MODE_PRIVATE);
		int type = prefs.getInt(SPORT_TYPE, 0);
		
		return type ;
	}	
	
	/**
	 * Stored in the PREF_SPORT_TYPE file, so clearType removes it too.
	 */
	public static void setGcmRegistrationId(Context context, String id){
		SharedPreferences prefs = context.getSharedPreferences(
			      PREF_SPORT_TYPE, Context.MODE_PRIVATE);
			Editor edit = prefs.edit();
			edit.putString(GCM_REGISTRATION_ID, id);
			edit.commit();
	}
	
	public static String getGcmRegistrationId(Context context){
		SharedPreferences prefs = context.getSharedPreferences(
			      PREF_SPORT_TYPE, Context.MODE_PRIVATE);
		
		// Returns an empty string, not null, when no id has been stored.
		return prefs.getString(GCM_REGISTRATION_ID, "");
	}
	
	public static void setNotAuthorizedUserSubmited(Context context, boolean isSubmited){
		SharedPreferences prefs = context.getSharedPreferences(
			      PREF_SPORT_TYPE, Context.MODE_PRIVATE);
			Editor edit = prefs.edit();
			edit.putBoolean(NOT_AUTHORIZED_USER_SUBMIT, isSubmited);
			edit.commit();
	}
	
	public static boolean wasNotAuthorizedUserSubmited(Context context){
		SharedPreferences prefs = context.getSharedPreferences(
			      PREF_SPORT_TYPE, Context.MODE_PRIVATE);
		
		return prefs.getBoolean(NOT_AUTHORIZED_USER_SUBMIT, false);
	}	
	
	/**
	 * Wipes the whole PREF_SPORT_TYPE file: the sport type, the registration id and the
	 * not-authorized-submit flag together.
	 */
	public static void clearType(Context context){
		SharedPreferences prefs = context.getSharedPreferences(
			      PREF_SPORT_TYPE, Context.MODE_PRIVATE);
		
		Editor edit = prefs.edit();
		edit.clear();
		edit.commit();
	}
	
}
