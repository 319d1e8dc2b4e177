/*
 * Turns a JSON array of notification objects into a list of Notification, each with a time in
 * milliseconds and a description. parse builds the array first and only then swaps in a fresh
 * list, so malformed JSON leaves the previous result in place for getResult.
 */
package com.ls.skiresort.domain.profile;

import com.ls.skiresort.domain.events.Notification;
import com.ls.trailtap.ws.common.JsonHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsJHandler extends JsonHandler {

	private List<Notification> mNotifications = new ArrayList<Notification>();
	private SimpleDateFormat mFormat;
    	
	public NotificationsJHandler() {
		mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	@Override
	public void parse(String json) {
		try {
			JSONArray root = new JSONArray(json);
			mNotifications = new ArrayList<Notification>();
			handleRoot(root);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public List<Notification> getResult() {
		return mNotifications;
	}

	private void handleRoot(JSONArray current) {
		for (int i = 0; i < current.length(); i++) {
			JSONObject notification = current.optJSONObject(i);			
			// Entries that are not objects, and empty objects, are skipped, so the list can be
			// shorter than the array.
			if (notification == null || notification.length() == 0) continue;
			handleNotification(notification);
		}
	}
	

	private void handleNotification(JSONObject current) {		
		
		Notification notification = new Notification();
		
		try {
			
			// A missing date gives "", which SimpleDateFormat.parse rejects with a ParseException;
			// the notification is still added, with its date left unset.
			Date date = mFormat.parse(optString("date", current, ""));
			notification.setDate(date.getTime());
			
		} catch (ParseException e) {
			
			e.printStackTrace();
			
		}		
		
		notification.setDescription(optString(Elements.MESSAGE, current));
		
		mNotifications.add(notification);
	}
}
