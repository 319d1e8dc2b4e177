/*
 * Wraps the Facebook SDK's active Session. It logs in and out, runs blocking Graph requests for
 * the current user and their friends, and maps each returned JSON object to a UserAboutVO through
 * parseUserAboutVO. It also fetches a page's wall feed over plain HTTP and checks or requests
 * publish permission. The request methods return results only when an open session exists, and
 * they block the calling thread until the response arrives.
 */
package com.ls.social.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.android.FacebookError;
import com.facebook.model.GraphUser;
import com.ls.logger.L;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Facebook;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookHelper {

	/**
	 * Request code passed with the publish permission request, so its result can be told apart
	 * from others.
	 */
	public static final int REQUEST_CODE_PUBLISH = 5555;

	/**
	 * Does nothing when no active session exists. The single permission string is wrapped into a
	 * one-element list.
	 */
	static void login(Activity theActivity, Session.StatusCallback theStatusCallBack, int requestCode, String permissions) {
		Session session = Session.getActiveSession();
	    if (session != null) {
	        Session.OpenRequest request = new Session.OpenRequest(theActivity).setCallback(theStatusCallBack).setRequestCode(requestCode)
	        		.setPermissions(Arrays.asList(permissions));

	        // An opened or closed session can't be opened again, so a new active session is opened
	        // with the login UI allowed; a session not yet opened is opened for read.
	        if (session.isOpened() || session.isClosed()) {
	        	Session.openActiveSession(theActivity, true, request);
	        } else {
	            session.openForRead(request);
	        }
	    }
	}

	static void logout() {
		Session session = Session.getActiveSession();
		if (session != null && !session.isClosed()) {
	        session.closeAndClearTokenInformation();
		}
	}

    public static void postPlaceOnWall(Activity activity, String fbPageId) {
        Bundle params = new Bundle();
        params.putString("place", fbPageId);
        FacebookUtils.publishFacebookPostWithOutPermissions(activity, params, Elements.REQUEST_ME, null);
    }
	
	static UserAboutVO loadFacebookUserAbout() throws MalformedURLException, IOException, JSONException, FacebookError {
		UserAboutVO result = null;
		GraphUser loadedUser = getUserAbout();
		if (loadedUser != null) {
			JSONObject theJoObject = loadedUser.getInnerJSONObject();
			result = parseUserAboutVO(theJoObject);
		}
		return result;
	}

	static List<UserAboutVO> loadFacebookFriendList() throws MalformedURLException, IOException, JSONException, FacebookError {
		List<UserAboutVO> result = new ArrayList<UserAboutVO>();
		List<GraphUser> loadedUserFriendList = getUserFriendList();
		// Each friend is parsed the same way as the current user, so missing fields get the same
		// empty defaults.
		for (int i = 0; i < loadedUserFriendList.size(); i++) {
			GraphUser theVO = loadedUserFriendList.get(i);
			JSONObject theJUser = theVO.getInnerJSONObject();
			UserAboutVO userAboutVO = parseUserAboutVO(theJUser);
			result.add(userAboutVO);
		}
		return result;
	}

	private static GraphUser getUserAbout() throws MalformedURLException, IOException, JSONException, FacebookError {
		// A final list holds the result because the anonymous callback can't assign a local
		// variable. The method returns null when the session isn't open or no user came back.
		final List<GraphUser> result = new ArrayList<GraphUser>();
		Session session = Session.getActiveSession();
		if(session != null && session.isOpened()) {
			Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
				// callback after Graph API response with user object
				@Override
				public void onCompleted(GraphUser user, Response response) {
					if (user != null) {
						result.add(user);
					}
				}
			});
			// Blocks until the Graph response arrives and the callback has run, so the list is
			// filled before it is read below.
			request.executeAndWait();
		}
		return result.size() > 0 ? result.get(0) : null;
	}

	private static List<GraphUser> getUserFriendList() throws MalformedURLException, IOException, JSONException, FacebookError {
		final List<GraphUser> friendList = new ArrayList<GraphUser>();
	    Session session = Session.getActiveSession();
	    if(session != null && session.isOpened()) {
	        Request friendsRequest = Request.newMyFriendsRequest(session, new Request.GraphUserListCallback() {
				@Override
				public void onCompleted(List<GraphUser> users, Response response) {
					FacebookRequestError error = response.getError();
					if ((error == null) && (users != null)) {
						friendList.addAll(users);
					} else {
						L.i("error with getting user friends - " + error.toString());
					}
				}
			});
	        friendsRequest.executeAndWait();
	    }
	    else {
	    	L.i("session = null or isn't open");
	    }
	    return friendList;
	}

	/**
	 * Missing fields default to 0 or "". An id of 0 is what FacebookProxy.isUserEmpty treats as no
	 * user.
	 */
	private static UserAboutVO parseUserAboutVO(JSONObject theJObject) {
		UserAboutVO result = new UserAboutVO();
		result.setId(theJObject.optLong(Elements.ID, 0));
		result.setName(theJObject.optString(Elements.NAME, ""));
		result.setFirstName(theJObject.optString(Elements.FIRST_NAME, ""));
		result.setLastName(theJObject.optString(Elements.LAST_NAME, ""));
		result.setLink(theJObject.optString(Elements.LINK, ""));
		result.setGender(theJObject.optString(Elements.GENDER, ""));
		result.setTimezone(theJObject.optInt(Elements.TIMEZONE, 0));
		result.setLocale(theJObject.optString(Elements.LOCALE, ""));
		result.setUpdateTime(theJObject.optString(Elements.UPDATED_TIME, ""));

		JSONObject hometown = theJObject.optJSONObject(Elements.HOMETOWN);
		if (hometown != null) {
			String address = hometown.optString(Elements.NAME, "");
			// A hometown name such as "Denver, Colorado" gives city "Denver" and state "Colorado",
			// while "Paris" sets only the city. Splitting always yields at least one element, so
			// split[0] exists even for an empty name.
			String[] split = address.trim().split(", ");
			result.setCity(split[0]);
			if (split.length > 1) {
				result.setState(split[1]);
			}
		}

		return result;
	}

    public static String getWallPosts() {
        String result = "";
        InputStream is = null;
        try {
            ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
            Facebook facebook = profileProxy.getFacebook();

            HttpParams httpParameters = new BasicHttpParams();
            // Connection and read each time out after 5000 ms, which surfaces as an IOException.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
            HttpConnectionParams.setSoTimeout(httpParameters, 5000);
            DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
            HttpGet httpget = new HttpGet(FacebookUtils.getFacebookWallUrl(facebook.getPageId(), facebook.getAppId(), facebook.getAppSecret()));
            HttpResponse response = httpclient.execute(httpget);
            HttpEntity entity = response.getEntity();
            is = entity.getContent();
            result = StreamUtils.convertIStoString(is);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
        	StreamUtils.closeIS(is);
        }
        return result.toString();
    }

	/**
	 * Returns true only when an open session already holds publish_actions. Otherwise it may start
	 * a permission request and returns false.
	 */
	public static boolean requestPermissionToCheckIn(Activity activity) {
		boolean result = false;
        Session session = Session.getActiveSession();
        if (session != null && session.isOpened()) {
        	if (!FacebookUtils.hasPermissions("publish_actions")) {
	            FacebookUtils.requestPublishPermissions(session, activity, REQUEST_CODE_PUBLISH, "publish_actions");
        	} else {
        		result = true;
        	}
        }
        return result;
	}

}
