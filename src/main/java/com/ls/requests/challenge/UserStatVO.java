/*
 * Holds a user's stat counters and turns them into and out of one flat JSON object. toJson writes
 * seven keys, and fromJson reads the same keys back through optInt and optDouble, so a missing key
 * gives 0. Because every field starts at zero, text that fails to parse still yields a usable
 * object with all counters at zero.
 */
package com.ls.requests.challenge;

import com.ls.logger.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user's stats at the resort; zeros until loaded.
 */
public class UserStatVO {

    private Integer checkins = 0;
    private Integer crew = 0;
    private Float maxVertical = 0f;
    private Float verticalDescent = 0f;
    private Float maxSpeed = 0f;
    private Float runs = 0f;
    private Float calories = 0f;

    /**
     * A JSONException is only logged, and the text of whatever was put before it is returned; the
     * keys here must match those fromJson reads.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(ChallengeElements.CHECKINS, checkins);
            json.put("crew", crew);
            json.put("max_vertical", maxVertical);
            json.put("vertical_descent", verticalDescent);
            json.put("max_speed", maxSpeed);
            json.put("runs", runs);
            json.put("calories", calories);
        } catch (JSONException e) {
            L.e(e.getMessage());
        }
        return json.toString();
    }

    /**
     * Zeros for text that does not parse.
     */
    public static UserStatVO fromJson(String theJson) {
        // The result is made before parsing, so when the constructor below throws, the caller gets
        // the all-zero object instead of an exception.
        UserStatVO result = new UserStatVO();
        try {
            JSONObject json = new JSONObject(theJson);
            // optInt with no fallback gives 0 for a missing or non-numeric key, matching the
            // field's starting value.
            result.setCheckins(json.optInt(ChallengeElements.CHECKINS));
            result.setCrew(json.optInt("crew"));
            // optDouble returns a double, which is narrowed to float; for example "max_vertical":
            // 1234.5 is stored as 1234.5f, and an absent key gives the fallback 0.
            result.setMaxVertical((float) json.optDouble("max_vertical", 0));
            result.setVerticalDescent((float) json.optDouble("vertical_descent", 0));
            result.setMaxSpeed((float) json.optDouble("max_speed", 0));
            result.setRuns((float) json.optDouble("runs", 0));
            result.setCalories((float) json.optDouble("calories", 0));
        } catch (JSONException e) {
            L.e(e.getMessage());
        } catch (NullPointerException e) {
            L.e(e.getMessage());
        }
        return result;
    }

    /**
     * This unboxes the field, which stays non-null only because setCheckins turns null into 0.
     */
    public int getCheckins() {
        return checkins;
    }

    /**
     * A null becomes 0 so that getCheckins can unbox without failing.
     */
    public void setCheckins(Integer checkins) {
        this.checkins = checkins == null ? 0 : checkins;
    }

    public void setCrew(Integer crew) {
        this.crew = crew;
    }

    public void setMaxVertical(Float maxVertical) {
        this.maxVertical = maxVertical;
    }

    public void setVerticalDescent(Float verticalDescent) {
        this.verticalDescent = verticalDescent;
    }

    public void setMaxSpeed(Float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setRuns(Float runs) {
        this.runs = runs;
    }

    public void setCalories(Float calories) {
        this.calories = calories;
    }
}
