/*
 * Turns a JSON array text into a list of LocationVO objects, one per array element, in array
 * order. Each element's altitude, facebook_id, lat and long values are read as strings through
 * JsonHelper under the keys held in LocationElements, then converted to numbers with TextParser.
 */
package com.ls.requests.locations;

import com.ls.json.JsonHelper;
import com.ls.utils.TextParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHandler {
	
	public List<LocationVO> getUserFriendsLocation(String jString) throws JSONException {
		List<LocationVO> locationList = new ArrayList<LocationVO>();
		// Throws JSONException when the text is not a JSON array; an empty array gives an empty
		// list.
		JSONArray jArray = new JSONArray(jString);
		final int jArraySize = jArray.length();
		for (int i = 0; i < jArraySize; i++) {
			// Throws JSONException if an element is not a JSON object.
			JSONObject jObject = jArray.getJSONObject(i);
			LocationVO location = new LocationVO();
			float altitude = TextParser.getFloat(JsonHelper.getValue(jObject, LocationElements.NUMBER_ALTITUDE));
			long facebookId = TextParser.getLong(JsonHelper.getValue(jObject, LocationElements.NUMBER_FACEBOOK_ID));
			float lat = TextParser.getFloat(JsonHelper.getValue(jObject, LocationElements.NUMBER_LAT));
			float longt = TextParser.getFloat(JsonHelper.getValue(jObject, LocationElements.NUMBER_LONG));
			location.setAltitude(altitude);
			location.setFacebookId(facebookId);
			location.setLat(lat);
			location.setLongt(longt);
			locationList.add(location);			
		}
		return locationList;
	}
}
