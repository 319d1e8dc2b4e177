/*
 * Converts JSON array responses from the check-in service into lists of PeopleVO and
 * UserHistoryVO, one entry per array element, in order. Each element must be a JSON object, or
 * getJSONObject throws JSONException for the whole call. The class keeps no state, so each method
 * can be called on its own.
 */
package com.ls.requests.checkins;

import android.util.Log;

import com.ls.json.JsonHelper;
import com.ls.requests.vo.PeopleVO;
import com.ls.utils.TextParser;
import com.ls.utils.TextUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHandler {


	/**
	 * facebook_id is read as a string and converted with TextUtil.getLong. The check-in count,
	 * names and friend flag come from JsonHelper's typed parse helpers rather than getValue.
	 */
	public List<PeopleVO> getAllCheckinsAtResortToday(String jString) throws JSONException {
		List<PeopleVO> peopleList = new ArrayList<PeopleVO>();
		JSONArray jArray = new JSONArray(jString);
		int resortListSize = jArray.length();
		for (int i = 0; i < resortListSize; i++) {
			JSONObject jArrayObject = jArray.getJSONObject(i);
			final String facebookIdStr = JsonHelper.parseString(jArrayObject, "facebook_id");
			final long facebookId = TextUtil.getLong(facebookIdStr);
			final int checkins = JsonHelper.parseInt(jArrayObject, "total_checkins");
			final String fname = JsonHelper.parseString(jArrayObject, "fname");
			final String lname = JsonHelper.parseString(jArrayObject, "lname");
			final boolean isFriend = JsonHelper.parseBoolean(jArrayObject, "friend");
			final PeopleVO people = new PeopleVO();
			people.setCheckins(checkins);
			people.setFacebookId(facebookId);
			people.setName(fname);
			people.setLastName(lname);
			people.setFriend(isFriend);
			peopleList.add(people);
		}
		return peopleList;
	}
	
	/**
	 * created_at is parsed with a date-only pattern. DateFormat.parse reads from the start of the
	 * text and ignores anything after the match, so a full timestamp still parses and keeps only
	 * its day, at midnight in the default zone.
	 */
	public List<UserHistoryVO> getCheckinHistoryForResort(String jString) throws JSONException{
		final List<UserHistoryVO> userHistoryList = new ArrayList<UserHistoryVO>();
		JSONArray jArray = new JSONArray(jString);
		int resortListSize = jArray.length();
		for (int i = 0; i < resortListSize; i++) {
			final UserHistoryVO userHistory = new UserHistoryVO();
			final JSONObject jArrayObject = jArray.getJSONObject(i);
			final long facebookId = TextParser.getLong(JsonHelper.getValue(jArrayObject, "facebook_id"));
			final String createdAt = JsonHelper.getValue(jArrayObject, "created_at");
			// A fresh formatter is made for each element, so no locking is needed, unlike the
			// shared formatter in the challenge handler.
			final SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date date = null;
			try {
				date = sdFormat.parse(createdAt);
			} catch (ParseException e) {
				// A date that cannot be parsed is only logged; the entry is still added, with a
				// null createdAt.
				Log.e("JsonHandler", e.getMessage());
			}
			userHistory.setFacebookId(facebookId);
			userHistory.setCreatedAt(date);
			userHistoryList.add(userHistory);
		}
		return userHistoryList;
	}
	
	/**
	 * Works the same way as getCheckinHistoryForResort, but also reads resort_id as a long, since
	 * entries here can come from different resorts.
	 */
	public List<UserHistoryVO> getCheckinHistoryForAllResorts(String jString) throws JSONException{
		final List<UserHistoryVO> userHistoryList = new ArrayList<UserHistoryVO>();
		JSONArray jArray = new JSONArray(jString);
		int resortListSize = jArray.length();
		for (int i = 0; i < resortListSize; i++) {
			final UserHistoryVO userHistory = new UserHistoryVO();
			final JSONObject jArrayObject = jArray.getJSONObject(i);
			final long facebookId = TextParser.getLong(JsonHelper.getValue(jArrayObject, "facebook_id"));
			final long resortId= TextParser.getLong(JsonHelper.getValue(jArrayObject, "resort_id"));
			final String createdAt = JsonHelper.getValue(jArrayObject, "created_at");
			final SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date date = null;
			try {
				date = sdFormat.parse(createdAt);
			} catch (ParseException e) {
				Log.e("JsonHandler", e.getMessage());
			}
			userHistory.setFacebookId(facebookId);
			userHistory.setResortId(resortId);
			userHistory.setCreatedAt(date);
			userHistoryList.add(userHistory);
		} 
		return userHistoryList;
		
	}
	
}
