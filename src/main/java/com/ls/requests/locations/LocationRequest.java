/*
 * Sends a user's location to the server and reads friends' locations back, through an HttpClient
 * passed in at construction. createLocation posts one LocationVO as form name-value pairs to the
 * URL UrlFactory builds for a resort and returns the raw reply. getUserFriendsLocation fetches a
 * JSON array and hands it to the shared JsonHandler, which turns it into LocationVO objects.
 */
package com.ls.requests.locations;

import com.ls.json.HttpClient;
import com.ls.skiresort.model.wscommands.UrlFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class LocationRequest {
	/**
	 * One parser is shared by all instances; JsonHandler has no fields, so sharing it carries no
	 * state between calls.
	 */
	private static final JsonHandler jHandler = new JsonHandler();
	private final HttpClient httpClient;

	public LocationRequest(HttpClient theHttpClient) {
		this.httpClient = theHttpClient;
	}
	
	
	public String createLocation(String theResortId, LocationVO theLocation) 
			throws JSONException, ClientProtocolException, IOException{
		// The primitive getter values are boxed here so that each can be turned into its string
		// form with toString; for example, a lat of 46.5 is sent as "46.5".
		Float altitude = theLocation.getAltitude();
		Long facebookId = theLocation.getFacebookId();
		Double lat = theLocation.getLat();
		Double longt = theLocation.getLongt();
		String url = UrlFactory.createLocation(theResortId);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// These parameter names are the same keys JsonHandler reads back, so posted and fetched
		// locations use one naming scheme.
		nameValuePairs.add(new BasicNameValuePair(LocationElements.NUMBER_FACEBOOK_ID, facebookId.toString()));
		nameValuePairs.add(new BasicNameValuePair(LocationElements.NUMBER_LAT, lat.toString()));
		nameValuePairs.add(new BasicNameValuePair(LocationElements.NUMBER_LONG, longt.toString()));
		nameValuePairs.add(new BasicNameValuePair(LocationElements.NUMBER_ALTITUDE, altitude.toString()));
		// The reply body is returned as given, without parsing.
		String result = httpClient.postData(url, nameValuePairs);
		return result;		
	}
	
	public List<LocationVO> getUserFriendsLocation(String theResortId, long theFacebookId) 
			throws JSONException, ClientProtocolException, IOException{
		
		String url = UrlFactory.getUserFriendsLocation(theResortId, theFacebookId);
		String result = httpClient.getData(url);
		// A reply that is not a JSON array makes this throw JSONException to the caller.
		List<LocationVO> locationList = jHandler.getUserFriendsLocation(result);
		return locationList;
	}
}
