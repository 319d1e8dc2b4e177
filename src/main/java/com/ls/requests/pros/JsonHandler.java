/*
 * Parses server JSON about pros into ProsVO objects. getAllCheckedInPros expects a JSON array and
 * builds one summary entry per element, holding id, name, sport and profile image.
 * getSpecificProDetail expects a single JSON object and also fills in bio and date of birth. Both
 * methods read every value as a string through JsonHelper, and only the id is converted, with
 * TextParser.
 */
package com.ls.requests.pros;

import com.ls.json.JsonHelper;
import com.ls.utils.TextParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHandler {
	
	public List<ProsVO> getAllCheckedInPros(String jString) throws JSONException {
		List<ProsVO> prosList = new ArrayList<ProsVO>();
		// Throws JSONException when the text is not a JSON array; an empty array gives an empty
		// list.
		JSONArray jArray = new JSONArray(jString);
		final int resortListSize = jArray.length(); 
		for (int i = 0; i < resortListSize; i++) {
			ProsVO pros = new ProsVO();
			JSONObject jArrayObject = jArray.getJSONObject(i);
			long id = TextParser.getLong(JsonHelper.getValue(jArrayObject, "id"));
			String name = JsonHelper.getValue(jArrayObject, "name");
			String sport = JsonHelper.getValue(jArrayObject, "sport");
			String profileImage = JsonHelper.getValue(jArrayObject, "profile_image");
			pros.setId(id);
			pros.setName(name);
			pros.setSport(sport);
			pros.setProfileImage(profileImage);
			prosList.add(pros);
		}
		return prosList;
	}
	
	public ProsVO getSpecificProDetail(String jString) throws JSONException {
		// Throws JSONException when the text is not a single JSON object, for example if an array
		// is passed.
		JSONObject jObject = new JSONObject(jString);
		ProsVO pros = new ProsVO();
		long id = TextParser.getLong(JsonHelper.getValue(jObject, "id"));
		String name = JsonHelper.getValue(jObject, "name");
		String sport = JsonHelper.getValue(jObject, "sport");
		String bio = JsonHelper.getValue(jObject, "bio");
		// The date of birth is kept as the raw string from the reply; no date parsing happens
		// here.
		String dob = JsonHelper.getValue(jObject, "dob");
		String profileImage = JsonHelper.getValue(jObject, "profile_image");
		pros.setId(id);
		pros.setName(name);
		pros.setSport(sport);
		pros.setBio(bio);
		pros.setDob(dob);
		pros.setProfileImage(profileImage);
		return pros;
	}
	
}
