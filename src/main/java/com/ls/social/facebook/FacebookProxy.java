/*
 * Keeps the logged-in Facebook user and the friend list in memory. It persists the user and the
 * user stats as JSON in private SharedPreferences, which the static initializer opens from
 * App.getContext(), so the app context must exist before this class loads. The constructor
 * restores the stored user, loadFacebookUserAbout replaces and saves it, and
 * loadFacebookFriendList refreshes the cached friends. logout clears memory, stored data, check-in
 * preferences and the SDK session together.
 */
package com.ls.social.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.facebook.Session;
import com.facebook.android.FacebookError;
import com.ls.checkin.AppPref;
import com.ls.checkin.CheckInFacade;
import com.ls.requests.challenge.UserStatVO;
import com.ls.skiresort.App;
import com.ls.skiresort.config.Model;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;

public class FacebookProxy {

    private static final String USER_STATS = "USER_STATS";

	private static final String LAST_UPDATE_TIME = "LAST_UPDATE_TIME";

	public static final int REQUEST_CODE_AUTHORIZE = 331;

	public static final String NAME ="proxy.facebook";

	private static final String PREF_NAME = "FacebookProxy.prefs";
	private static final String USER = "USER";

	private static final SharedPreferences prefs;

	/**
	 * Refilled in place by loadFacebookFriendList; getFacebookFriendsAtResortList hands out this
	 * same live list.
	 */
	private final List<UserAboutVO> facebookFriendList = new ArrayList<UserAboutVO>();

	static {
		Context context = App.getContext();
		prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	private UserAboutVO facebookUser;

	public FacebookProxy() {
		restoreUser();
	}

	public long getLastUpdateTime() {
		// With no stored value it returns the current time.
		long value = prefs.getLong(LAST_UPDATE_TIME, System.currentTimeMillis());
		return value;
	}

	public void setLastUpdateTime(long time) {
		Editor mEditor = prefs.edit();
		mEditor.putLong(LAST_UPDATE_TIME, time);
		mEditor.commit();
	}

	public List<UserAboutVO> getFacebookFriendsAtResortList() {
		return facebookFriendList;
	}

	public UserAboutVO getFacebookUser() {
		return facebookUser;
	}

	public boolean isUserEmpty() {
		// A user whose id was missing in the Graph data parses to id 0 and counts as empty.
		return facebookUser == null || facebookUser.getId() == 0;
	}

	public void login(Activity activity, Session.StatusCallback callBack) {
		FacebookHelper.login(activity, callBack, REQUEST_CODE_AUTHORIZE, "user_hometown");
	}

	/**
	 * The in-memory user is dropped before stored data and the session are cleared.
	 */
	public void logout() {
		facebookUser = null;
		CheckInFacade.INSTANCE.cleanProfileData();
		clearUser();
		clearUserStats();
		FacebookHelper.logout();
		AppPref.clearCheckIn(App.getContext());
		AppPref.clearType(App.getContext());
	}

	private void restoreUser() {
		String vo = prefs.getString(USER, null);
		facebookUser = vo != null ? UserAboutVO.fromJson(vo) : null;
	}

	private void saveUser() {
		// Empty users are never written. If loading returns null, a previously stored user stays
		// in preferences.
		if (!isUserEmpty()) {
	        Editor mEditor = prefs.edit();
            String vo = facebookUser.toJson();
			mEditor.putString(USER, vo);
	        mEditor.commit();
		}
	}

	private void clearUser() {
		Editor mEditor = prefs.edit();
		mEditor.remove(USER);
		mEditor.commit();
	}

    @Nullable
    public UserStatVO getUserStats() {
        String vo = prefs.getString(USER_STATS, null);
        return vo != null ? UserStatVO.fromJson(vo) : null;
    }

    public void saveUserStat(@Nullable UserStatVO userStat) {
        if (userStat != null) {
            Editor mEditor = prefs.edit();
            String vo = userStat.toJson();
            mEditor.putString(USER_STATS, vo);
            mEditor.commit();
        }
    }

    private void clearUserStats() {
        Editor mEditor = prefs.edit();
        mEditor.remove(USER_STATS);
        mEditor.commit();
    }

	// Facebook
	public List<UserAboutVO> loadFacebookFriendList() throws MalformedURLException, IOException, JSONException, FacebookError {
		List<UserAboutVO> result = new ArrayList<UserAboutVO>();
		if (facebookUser != null) {
			// Without a known user no request is made and the cached list ends up empty.
			result.addAll(FacebookHelper.loadFacebookFriendList());
		}
		// Replaces, rather than merges, the cached friends with the new result.
		facebookFriendList.clear();
		facebookFriendList.addAll(result);
		return result;
	}

	// Facebook
	public void loadFacebookUserAbout(FacebookProxy theFacebookProxy) throws MalformedURLException, IOException, JSONException, FacebookError {
		facebookUser = FacebookHelper.loadFacebookUserAbout();
		saveUser();
	}

	public void createCheckIn(Activity activity) {
		String fbPageId = Model.INSTANCE.getCheckInConfig().getFbPageId();
		FacebookHelper.postPlaceOnWall(activity, fbPageId);
	}

}
