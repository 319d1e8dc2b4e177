/*
 * Sends check-in and push-registration calls to the web service, posting form name/value pairs
 * through the injected HttpClient to URLs built by UrlFactory. The write calls return the raw
 * response body. The read calls parse the body into lists with a static JsonHandler from this
 * package. Apart from the client passed to the constructor, an instance holds no state.
 */
package com.ls.requests.checkins;

import com.ls.json.HttpClient;
import com.ls.logger.L;
import com.ls.requests.vo.PeopleVO;
import com.ls.skiresort.model.wscommands.UrlFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class CheckinsRequest {

	/**
	 * The handler keeps no fields, so one static instance serves every request object.
	 */
	private static final JsonHandler jHandler = new JsonHandler();
	private final HttpClient httpClient;
	
	public CheckinsRequest(HttpClient theHttpClient) {
		httpClient = theHttpClient;
	}
	
	/**
	 * The Facebook id goes into the URL, not the body. The flag u is sent as "undisclosed" with
	 * the text "true" or "false". The push id is sent as device_id, next to the raw device id.
	 */
	public String createCheckin(Long theFacebookId, String theResortId, String fName, String lName, boolean u, String pushId, String rawDeviceId, String city, String state) 
			throws ClientProtocolException, IOException {
		
		String url = UrlFactory.createCheckin(theFacebookId);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("resort_id",theResortId));
		nameValuePairs.add(new BasicNameValuePair("fname", fName));
		nameValuePairs.add(new BasicNameValuePair("lname", lName));
		nameValuePairs.add(new BasicNameValuePair("undisclosed", Boolean.toString(u)));
		nameValuePairs.add(new BasicNameValuePair("device_id", pushId));
		nameValuePairs.add(new BasicNameValuePair("raw_device_id", rawDeviceId));
		// City and state are left out entirely when they are null or blank, rather than being sent
		// as empty fields.
		if(city != null && city.trim().length() > 0)
			nameValuePairs.add(new BasicNameValuePair("city", city));
		if(state != null && state.trim().length() > 0)
			nameValuePairs.add(new BasicNameValuePair("state", state));
		
		String result = httpClient.postData(url, nameValuePairs);
		return result;
	}
	
	public String submitPushNotificationDeviceToken(Long theFacebookId, String theResortId, String deviceId, String rawDeviceId) 
			throws ClientProtocolException, IOException {
		
		// Registers a push device token for a known user at a resort; the user id is in the URL
		// and the resort id is in the body.
		String url = UrlFactory.getPushNotificationDeviceToken(theFacebookId);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("resort_id",theResortId));
		nameValuePairs.add(new BasicNameValuePair("device_id", deviceId));
		nameValuePairs.add(new BasicNameValuePair("raw_device_id", rawDeviceId));
		String result = httpClient.postData(url, nameValuePairs);
		return result;
	}

	public String submitNotAuthorizedUserDeviceToken(String deviceId, String rawDeviceId) 
			throws ClientProtocolException, IOException {
		
		// This URL takes no user id, and the body carries only the two device fields.
		String url = UrlFactory.getNotAuthorizedUserDeviceToken();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("device_id", deviceId));
		nameValuePairs.add(new BasicNameValuePair("raw_device_id", rawDeviceId));
		String result = httpClient.postData(url, nameValuePairs);
		return result;
	}
	
	
	public List<PeopleVO> getAllCheckinsAtResortToday(Long currUserFacebookId, String theResortId) throws ClientProtocolException, IOException {
		String url = UrlFactory.getAllCheckinsAtResortToday(theResortId);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String result;
		// A known user triggers a POST carrying facebook_id; with no user id the same URL is
		// fetched with a plain GET and no body.
		if(currUserFacebookId != null){
			nameValuePairs.add(new BasicNameValuePair("facebook_id", Long.toString(currUserFacebookId)));
			result = httpClient.postData(url, nameValuePairs);
		}else
			result = httpClient.getData(url);
		List<PeopleVO> facebookIdList = new ArrayList<PeopleVO>();
		// JSON errors are logged here and an empty list is returned. The two history methods below
		// instead pass JSONException on to the caller.
		try {
			facebookIdList = jHandler.getAllCheckinsAtResortToday(result);
		} catch (JSONException e) {
			L.e(e.toString());
		}
		return facebookIdList;
	}
	
	/**
	 * Both history reads are plain GETs, with the ids placed in the URL by UrlFactory.
	 */
	public List<UserHistoryVO> getCheckinHistoryForResort(Long theFacebookId, String theResortId) throws ClientProtocolException, IOException, JSONException{
		final String url = UrlFactory.getCheckinHistoryForResort(theFacebookId, theResortId);
		final String result = httpClient.getData(url);
		return jHandler.getCheckinHistoryForResort(result);
	}
	
	public List<UserHistoryVO> getCheckinHistoryForAllResorts(Long theFacebookId) throws ClientProtocolException, IOException, JSONException{
		final String url = UrlFactory.getCheckinHistoryForAllResorts(theFacebookId);
		final String result = httpClient.getData(url);
		return jHandler.getCheckinHistoryForAllResorts(result);
	}
	
	
}
