/*
 * Parses a single-user JSON response into a FullUser. The constructor reads the meta, then the
 * "data" object and its "counts", and getResult attaches the user to the inherited result.
 */
package com.ls.instagram.handler;

import com.ls.instagram.domain.FullUser;
import com.ls.instagram.ws.Response;
import com.ls.logger.L;

import org.json.JSONException;
import org.json.JSONObject;

public class UserJHandler extends ResponseJHandler {

	private FullUser user = new FullUser();
	
	/**
	 * A JSONException at any step is logged and stops parsing there. Fields read before the
	 * failing key stay set and later ones keep their defaults, and getResult still returns that
	 * partly filled user.
	 */
	public UserJHandler(JSONObject theJObject) {
		super();
		try {
			handleMeta(theJObject);
			handleResult(theJObject);
		} catch (JSONException e) {
			L.e(e.getMessage());
		}	
	}
	
	@Override
	public Response getResult() {
		result.setData(user);
		
		return result;
	}

	private void handleResult(JSONObject theJObject) throws JSONException {
		JSONObject dataObject = theJObject.getJSONObject("data");
		handleData(dataObject);	
	}
	
	private void handleData(JSONObject theDataObject) throws JSONException {
		String id = theDataObject.getString("id");
		user.setId(id);
		String username = theDataObject.getString("username");
		user.setUsername(username);
		String fullName = theDataObject.getString("full_name");
		user.setFullName(fullName);
		String profilePicture = theDataObject.getString("profile_picture");
		user.setProfilePicture(profilePicture);
		String bio = theDataObject.getString("bio");
		user.setBio(bio);
		String website = theDataObject.getString("website");
		user.setWebsite(website);
		// Counts are read last, so a missing "counts" object still leaves the profile fields above
		// populated.
		JSONObject countsObject = theDataObject.getJSONObject("counts");
		handleCounts(countsObject);
	}
	
	private void handleCounts(JSONObject theCountsObject) throws JSONException {
		int media = theCountsObject.getInt("media");
		user.setMedia(media);
		int follows = theCountsObject.getInt("follows");
		user.setFollows(follows);
		int followedBy = theCountsObject.getInt("followed_by");
		user.setFollowedBy(followedBy);
	}

}
