/*
 * Saves a map widget's zoom level and scroll position per map id as a JSON string in private
 * SharedPreferences, and reads them back into a State. For a map with no saved entry, the read
 * falls back to defaults.
 */
package com.ls.skiresort.model.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.ls.skiresort.App;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.widgets.map.MapWidget;

import junit.framework.Assert;

import org.json.JSONException;
import org.json.JSONObject;

public class MapRestorer {
	private static final String PREF_NAME = "MapStateRestorer.prefs";
	/**
	 * Opened when the class loads, through App.getContext(), so that context must exist before
	 * first use.
	 */
	private static final SharedPreferences prefs = App.getContext().getSharedPreferences(
			PREF_NAME, Context.MODE_PRIVATE);
	
	public static void saveState(String mapId, MapWidget map) {
		Assert.assertNotNull(mapId);
		Assert.assertNotNull(map);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("zoomLevel", map.getZoomLevel());
			jsonObject.put("scrollX", map.getScrollX());
			jsonObject.put("scrollY", map.getScrollY());
			
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString(mapId, jsonObject.toString());
			// commit writes synchronously on the calling thread.
			edit.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	public static State getState(String mapId) {
		State result = new State();
		Profile profile = Model.INSTANCE.getProfileProxy().getProfile();
		try {
			// The "{}" default parses to an empty object, so every field takes its fallback: zoom
			// becomes the profile's minimum plus one (e.g. 3 for a minimum of 2), and scroll
			// becomes 0, 0.
			String string = prefs.getString(mapId, "{}");
			JSONObject jsonObject = new JSONObject(string);
			result.zoomLevel = jsonObject.optInt("zoomLevel", profile.getMapMinZoomLevel() + 1);
			result.scrollX = jsonObject.optInt("scrollX", 0);
			result.scrollY = jsonObject.optInt("scrollY", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static class State {
		public int zoomLevel;
		public int scrollX;
		public int scrollY;
	}
}
