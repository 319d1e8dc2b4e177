/*
 * Turns JSON text from the challenge service into value objects. getUserStat reads a single object
 * of user totals, and getChallenges reads an array of challenge definitions. Each field is first
 * read as text through JsonHelper.getValue and then converted. The one piece of shared state is
 * the static date formatter, and every parse through it locks on it.
 */
package com.ls.requests.challenge;

import com.ls.json.JsonHelper;
import com.ls.logger.L;
import com.ls.utils.TextParser;
import com.ls.utils.TextUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHandler {

	/**
	 * SimpleDateFormat is not thread-safe and this instance is shared by all callers, so each
	 * parse below holds its lock; the pattern has a literal T and no zone, so times are read in
	 * the default time zone.
	 */
	private static final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

	/**
	 * Throws JSONException when the text is not a JSON object. Checkins and crew become Integer;
	 * the other five statistics become Float, even run counts.
	 */
	public UserStatVO getUserStat(String jString) throws JSONException{
		UserStatVO result = new UserStatVO();
		JSONObject json = new JSONObject(jString);
		String value = JsonHelper.getValue(json, "checkins");
		Integer checkins = TextUtil.getInteger(value);
		result.setCheckins(checkins);
		
		Integer crew = TextUtil.getInteger(JsonHelper.getValue(json, "crew"));
		result.setCrew(crew);
		
		Float maxVertical = TextUtil.getFloat(JsonHelper.getValue(json, "max_vertical"));
		result.setMaxVertical(maxVertical);
		
		Float verticalDescent = TextUtil.getFloat(JsonHelper.getValue(json, "vertical_descent"));
		result.setVerticalDescent(verticalDescent);
		
		Float maxSpeed = TextUtil.getFloat(JsonHelper.getValue(json, "max_speed"));
		result.setMaxSpeed(maxSpeed);
		
		Float runs = TextUtil.getFloat(JsonHelper.getValue(json, "runs"));
		result.setRuns(runs);
		
		Float calories = TextUtil.getFloat(JsonHelper.getValue(json, "calories"));
		result.setCalories(calories);
		
		return result;
	}
	
	/**
	 * Each array element must be a JSON object, or getJSONObject throws and the whole call fails
	 * with no partial list; otherwise elements map one-to-one, in order, to ChallengeVO entries.
	 */
	public List<ChallengeVO> getChallenges(String jString) throws JSONException{
		List<ChallengeVO> challengeList = new ArrayList<ChallengeVO>();
		JSONArray jArray = new JSONArray(jString);
		int resortListSize = jArray.length();
		for(int i = 0 ; i < resortListSize; i++){
			JSONObject jArrayObject = jArray.getJSONObject(i);
			ChallengeVO c = new ChallengeVO();
			c.setIdValue(TextParser.getInteger(JsonHelper.getValue(jArrayObject, "id")));
			c.setMetric(Metric.getMetric(JsonHelper.getValue(jArrayObject, "metric")));
			String value = JsonHelper.getValue(jArrayObject, "display_name");
			c.setName(value);
			value = JsonHelper.getValue(jArrayObject, "description");
			c.setDescription(value);
			value = JsonHelper.getValue(jArrayObject, "icon_url");
			c.setIconUrl(value);
			c.setThreshold(TextParser.getFloat(JsonHelper.getValue(jArrayObject, "threshold")));
			value = JsonHelper.getValue(jArrayObject, "formula");
			c.setFormula(value);
			value = JsonHelper.getValue(jArrayObject, "lat");
			// Empty or whitespace-only coordinates are skipped, so the ChallengeVO keeps whatever
			// lat and lon it had when constructed.
			if(value.trim().length() != 0)
				c.setLat(TextParser.getFloat(value));
			value = JsonHelper.getValue(jArrayObject, "lon");
			if(value.trim().length() != 0)
				c.setLon(TextParser.getFloat(value));
			value = JsonHelper.getValue(jArrayObject, "challenge_date");
			try {
				// The parsed start time is stored as epoch milliseconds. On a ParseException the
				// error is only logged and setDate is skipped, so the challenge is still added
				// without a start date.
				synchronized (formatter) {
					c.setDate(formatter.parse(value).getTime());
				}
			} catch (ParseException e) {
				L.e(e.toString());
			}
			// The end date is parsed separately, so a bad end date does not affect a valid start
			// date, and the reverse also holds.
			value = JsonHelper.getValue(jArrayObject, "challenge_date_end");
			try {
				synchronized (formatter) {
					c.setDateEnd(formatter.parse(value).getTime());
				}
			} catch (ParseException e) {
				L.e(e.toString());
			}
			challengeList.add(c);
		} 
		return challengeList;
	}
	

}
