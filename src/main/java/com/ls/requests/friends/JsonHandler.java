/*
 * Turns the friends response into FriendVO objects, one per array element and in the array's
 * order. Every field goes through JsonHelper, and the id then goes through TextParser.
 */
package com.ls.requests.friends;

import com.ls.json.JsonHelper;
import com.ls.utils.TextParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the friends checked in today: an array of {facebook_id, fname, lname, total_checkins}.
 */
public class JsonHandler {

    /**
     * The whole call fails with a JSONException when the text is not a JSON array or when an
     * element is not an object, so no partial list is returned.
     */
    public List<FriendVO> getAllFriendsAtResortToday(String theJson) throws JSONException {
        List<FriendVO> result = new ArrayList<FriendVO>();
        JSONArray array = new JSONArray(theJson);
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            FriendVO friend = new FriendVO();
            // The id is first read as text and then converted to a long by TextParser.getLong.
            friend.setFacebookId(TextParser.getLong(JsonHelper.getValue(object, "facebook_id")));
            friend.setFirstName(JsonHelper.getValue(object, "fname"));
            friend.setLastName(JsonHelper.getValue(object, "lname"));
            friend.setCheckins(JsonHelper.parseInt(object, "total_checkins"));
            result.add(friend);
        }
        return result;
    }
}
