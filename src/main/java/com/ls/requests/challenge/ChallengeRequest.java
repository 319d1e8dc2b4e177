/*
 * Talks to the challenge web service through the shared HttpClient: it fetches one user's stats
 * and a resort's challenge list, which the static JsonHandler parses, and it posts a batch of
 * StatsVO records as a single JSON form field. JSON errors are logged and swallowed, so callers
 * get null, an empty list or the string fail instead. Network and protocol exceptions are not
 * caught and reach the caller.
 */
package com.ls.requests.challenge;

import com.ls.json.HttpClient;
import com.ls.logger.L;
import com.ls.skiresort.model.wscommands.UrlFactory;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChallengeRequest {
	
	private final HttpClient				httpClient;
	/**
	 * Static, so every ChallengeRequest instance parses through the same handler.
	 */
	private final static JsonHandler		jHandler 	= new JsonHandler();
	/**
	 * SimpleDateFormat is not thread-safe, and this instance is shared by all threads, so
	 * sendStats formats only while holding its lock.
	 */
	private final static SimpleDateFormat	formatter	= new SimpleDateFormat("yyyy-MM-dd");
	
	public ChallengeRequest(final HttpClient theHttpClient) {
		this.httpClient = theHttpClient;
	}
	
	/**
	 * Returns null when the response cannot be parsed as a user stat.
	 */
	public UserStatVO getUserStat(final Long facebookId, final String resortId) throws ClientProtocolException, IOException {
		final String url = UrlFactory.getUserStat(facebookId, resortId);
		final String jString = httpClient.getData(url);
		UserStatVO result = null;
		try {
			result = jHandler.getUserStat(jString);
		} catch (JSONException e) {
			L.e(e.toString());
		}
		
		return result;
	}
	
	/**
	 * Starts with an empty list so that a JSON failure returns empty rather than null.
	 */
	public List<ChallengeVO> getAllChallenges(final String theResortId) throws ClientProtocolException, IOException {
		final String url = UrlFactory.getAllChallenges(theResortId);
		final String result = httpClient.getData(url);
		List<ChallengeVO> challengeList = new ArrayList<ChallengeVO>();
		
		try {
			challengeList = jHandler.getChallenges(result);
		} catch (JSONException e) {
			L.e(e.toString());
		}
		
		return challengeList;
	}
	
	/**
	 * Returns the server reply, or fail when every stat is filtered out or dropped, since no
	 * request is made then; each remaining stat becomes one object with resort_id, metric, value
	 * and stat_date.
	 */
	public String sendStats(final Long facebookId, final List<StatsVO> statsList) throws ClientProtocolException, IOException {
		String result = "fail";
		
		final String url = UrlFactory.sendStats(facebookId);
		
		final JSONObject root = new JSONObject();
		final JSONArray array = new JSONArray();
		for (StatsVO stat : statsList) {
			if (!stat.shouldPost()) 
				continue;
			
			try {
				final String stat_date;
				synchronized (formatter) {
					// Turns the stat time in milliseconds into a yyyy-MM-dd day in the device time
					// zone.
					stat_date = formatter.format(Long.valueOf(stat.getStatDate()));
				}
				String value = JSONObject.numberToString(stat.getValue());
				final String metric = stat.getMetric().toString().toLowerCase();
				final String resort_id = JSONObject.numberToString(stat.getResortId());
				// Both coordinates must be non-zero for the location to replace the value; lat
				// 46.5 and lon 7.9 give the value string 46.5,7.9, while a zero on either axis
				// keeps the numeric value.
				if (stat.getLat() != 0 && stat.getLon() != 0) 
					value = stat.getLat() + "," + stat.getLon();
				
				final JSONObject obj = new JSONObject();
				obj.put("resort_id", resort_id);
				obj.put("metric", metric);
				obj.put("value", value);
				obj.put("stat_date", stat_date);
				
				final List<Integer> completedChallengeIds = stat.getCompletedChallengeIds();
				
				final int challengesSize = completedChallengeIds.size();
				// Joins the ids with commas, so [3, 7, 12] becomes 3,7,12; with no ids the key is
				// left out entirely.
				if (challengesSize > 0) {
					String completed_challenge_id = "";
					for (int i = 0; i < challengesSize; i++) {
						final Integer id = completedChallengeIds.get(i);
						completed_challenge_id += JSONObject.numberToString(id);
						if (i != challengesSize - 1) 
							completed_challenge_id += ",";
					}
					obj.put("completed_challenge_id", completed_challenge_id);
				}
				
				array.put(obj);
			} catch (JSONException e) {
				L.e(e.toString());
			}
		}
		
		L.d("Stats " + array.length());
		
		if (array.length() == 0)
			L.d("No need to send stats");
		else {
			try {
				root.put("data", array);
				final List<NameValuePair> data = new ArrayList<NameValuePair>();
				// The server receives one form field named stats whose value is the JSON text
				// {"data":[...]}.
				data.add(new BasicNameValuePair("stats", root.toString()));
				result = httpClient.postData(url, data);
			} catch (JSONException e) {
				L.e(e.toString());
			}
			L.d("Sending stats: " + result);
		}
		
		return result;
	}
}
