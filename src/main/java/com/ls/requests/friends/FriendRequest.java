/*
 * Reads which friends are at a resort today and uploads a user's friend list, using the injected
 * HttpClient and URLs from UrlFactory. GET responses are parsed by a static JsonHandler from this
 * package. The upload builds its JSON payload by hand and sends it as one form field.
 */
package com.ls.requests.friends;

import com.ls.json.HttpClient;
import com.ls.skiresort.model.wscommands.UrlFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendRequest {

	/**
	 * One static handler is shared by all instances, as in CheckinsRequest.
	 */
	private static final JsonHandler jHandler = new JsonHandler();
	private final HttpClient httpClient;


	public FriendRequest(final HttpClient theHttpClient) {
		httpClient = theHttpClient;
	}
	

	public List<FriendVO> getAllFriendsAtResortToday(Long theFacebookId, String theResortId) throws JSONException, ClientProtocolException, IOException{
		final String url = UrlFactory.getAllFriendsAtResortToday(theFacebookId, theResortId);
		String result = httpClient.getData(url);
		List<FriendVO> friendsList = jHandler.getAllFriendsAtResortToday(result);
		return friendsList;
	}

	/**
	 * Sends facebook_id plus friends_list shaped as {"data":[{"id":...,"name":...}]}. Each id is
	 * written as a bare number, and each name is escaped and quoted by JSONObject.quote. For
	 * example, a map of 7 to Ann yields {"data":[{"id":7,"name":"Ann"}]}, and an empty map yields
	 * {"data":[]}. A null theFacebookId throws NullPointerException.
	 */
	public String updateFriendConnectionsAtResort(String theResortId, Long theFacebookId, Map<Long, String> theFacebookFriendMap) throws ClientProtocolException, IOException{
		String url = UrlFactory.updateFriendConnectionsAtResort(theResortId, theFacebookId);		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("facebook_id", theFacebookId.toString()));
		StringBuilder friendBuilder = new StringBuilder("{\"data\":[");
		// The array order follows the map's own iteration order, and every entry is followed by a
		// comma that is trimmed after the loop.
		for (Map.Entry<Long, String> facebookFriendMap : theFacebookFriendMap.entrySet()) {
			long id = facebookFriendMap.getKey();
			String name = facebookFriendMap.getValue();
			friendBuilder.append("{\"id\":" + id + ",\"name\":" + JSONObject.quote(name) + "}");
			friendBuilder.append(",");
		}
		// drop the trailing comma after the last friend entry
		if (!theFacebookFriendMap.isEmpty())
			friendBuilder = friendBuilder.deleteCharAt(friendBuilder.length() - 1);
		friendBuilder.append("]}");
		BasicNameValuePair value = new BasicNameValuePair("friends_list", friendBuilder.toString());
		nameValuePairs.add(value);
		// The raw response body is returned unparsed.
		String result = httpClient.postData(url, nameValuePairs);
		return result;
	}
}
