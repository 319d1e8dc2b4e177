/*
 * Thin facade over the server's check-in, pros, friends, location and challenge requests. The
 * constructor builds one HttpClient from the config's check-in credentials and the supplied
 * headers. Each method then wraps that shared client in a new request object for a single call.
 * Most methods also pass the config's snow country id, read again on every call; the challenge
 * methods and submitNotAuthorizedUserDeviceToken send none. Apart from the JSON case in
 * loadAllCheckedInPros, failures reach the caller as the declared exceptions.
 */
package com.ls.checkin;

import com.ls.json.HttpClient;
import com.ls.logger.L;
import com.ls.requests.challenge.ChallengeRequest;
import com.ls.requests.challenge.ChallengeVO;
import com.ls.requests.challenge.StatsVO;
import com.ls.requests.challenge.UserStatVO;
import com.ls.requests.checkins.CheckinsRequest;
import com.ls.requests.checkins.UserHistoryVO;
import com.ls.requests.friends.FriendRequest;
import com.ls.requests.locations.LocationRequest;
import com.ls.requests.locations.LocationVO;
import com.ls.requests.pros.ProsRequest;
import com.ls.requests.pros.ProsVO;
import com.ls.requests.vo.PeopleVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class CheckInProxy {

	/**
	 * Supplies the credentials used once in the constructor and the snow country id forwarded with
	 * most requests.
	 */
	private ModelCheckInVO config;
	/**
	 * Built only in the constructor from the credential values read at that moment, so using
	 * different credentials needs a new proxy.
	 */
	private HttpClient client;
	
	public CheckInProxy(ModelCheckInVO config, HashMap<String, String> headers) {
		this.config = config;
		client = new HttpClient(config.getCheckInUsername(), 
				config.getCheckInPassword(), 
				headers);
	}
	
	/**
	 * Forwards the user's names, device identifiers and city/state together with the snow country
	 * id, and returns the request's string reply unchanged.
	 */
	public String createCheckIn(long facebookUserId, String fName, String lName, boolean u, 
			String pushId, String rawDeviceID, String city, String state) throws ClientProtocolException, IOException {
		CheckinsRequest request = new CheckinsRequest(client);
		
		return request.createCheckin(facebookUserId, config.getSnowCountryId(), fName, lName, u, 
				pushId, rawDeviceID, city, state);
	}
	
	public String submitPushNotificationDeviceToken(long facebookUserId, String pushId, String rawDeviceId) 
		throws ClientProtocolException, IOException {
		CheckinsRequest request = new CheckinsRequest(client);
		return request.submitPushNotificationDeviceToken(facebookUserId, config.getSnowCountryId(),
				pushId, rawDeviceId);
	}
	
	/**
	 * Unlike submitPushNotificationDeviceToken, sends no Facebook id and no snow country id, only
	 * the push and device identifiers.
	 */
	public String submitNotAuthorizedUserDeviceToken(String pushId, String rawDeviceId) 
		throws ClientProtocolException, IOException {
		CheckinsRequest request = new CheckinsRequest(client);
		return request.submitNotAuthorizedUserDeviceToken(pushId, rawDeviceId);
	}
	
	/**
	 * Starts from an empty list so that a JSON parse failure is only logged and the caller gets an
	 * empty list instead of an exception; network errors still propagate.
	 */
	public List<ProsVO> loadAllCheckedInPros() throws ClientProtocolException, IOException {
		ProsRequest request = new ProsRequest(client);
		
		List<ProsVO> loadedProsList = new ArrayList<ProsVO>();
		try {
			loadedProsList = request.getAllCheckedInPros(config.getSnowCountryId());
		} catch (JSONException e) {
			L.e(e.toString());
		}
		return loadedProsList;
	}
	
	/**
	 * Uses the same request as loadFriendsAtResortToday, with null in place of the current user's
	 * Facebook id.
	 */
	public final List<PeopleVO> loadAllCheckinsAtResortToday() throws ClientProtocolException, IOException {
		CheckinsRequest request = new CheckinsRequest(client);
		
		List<PeopleVO> facebookIdList = request.getAllCheckinsAtResortToday(null, config.getSnowCountryId());
		
		return facebookIdList;
	}
	
	public final List<PeopleVO> loadFriendsAtResortToday(long currUserFacebookId) throws ClientProtocolException, IOException {
		CheckinsRequest request = new CheckinsRequest(client);
			
		List<PeopleVO> facebookIdList = request.getAllCheckinsAtResortToday(currUserFacebookId, config.getSnowCountryId());
		
		return facebookIdList;
	}
	
	public List<UserHistoryVO> loadCheckInHistoryAtResort(long facebookUserId) 
			throws ClientProtocolException, IOException, JSONException {
		CheckinsRequest request = new CheckinsRequest(client);
					
		List<UserHistoryVO> checkinHistoryList = request
				.getCheckinHistoryForResort(facebookUserId, config.getSnowCountryId());
							
		return checkinHistoryList;
	}
	
	/**
	 * Sends the caller's friend map, keyed by long id, for this user and snow country; the method
	 * returns nothing, so only an exception signals failure.
	 */
	public void updateFriendConnectionsAtResort(long facebookUserId, Map<Long, String> theFacebookFriendMap) 
			throws ClientProtocolException, IOException {
		FriendRequest request = new FriendRequest(client);
		
		request.updateFriendConnectionsAtResort(config.getSnowCountryId(), facebookUserId, theFacebookFriendMap);
	}
	
	public String createNewLocation(LocationVO theLocation) 
			throws ClientProtocolException, IOException, JSONException {
		LocationRequest request = new LocationRequest(client);
		
		return request.createLocation(config.getSnowCountryId(), theLocation);
	}
	
	public List<LocationVO> getUserFriendsLocation(long theFacebookId) 
			throws ClientProtocolException, IOException, JSONException {
		LocationRequest request = new LocationRequest(client);
		
		return request.getUserFriendsLocation(config.getSnowCountryId(), theFacebookId);
	}
	
	/**
	 * Takes the resort id from the caller instead of the config, as getUserStat and sendStats also
	 * do.
	 */
	public List<ChallengeVO> getAllChallenges(String theResortId) 
			throws ClientProtocolException, IOException, JSONException {
		ChallengeRequest request = new ChallengeRequest(client);
		
		return request.getAllChallenges(theResortId);
	}
	
	public UserStatVO getUserStat(Long facebookId, String resortId) 
			throws ClientProtocolException, IOException, JSONException {
		ChallengeRequest request = new ChallengeRequest(client);
		
		return request.getUserStat(facebookId, resortId);
	}
	
	public String sendStats(Long facebookId, List<StatsVO> statsList) 
			throws ClientProtocolException, IOException {
		ChallengeRequest request = new ChallengeRequest(client);
		
		return request.sendStats(facebookId, statsList);
	}
	
}
