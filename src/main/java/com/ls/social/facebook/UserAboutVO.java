/*
 * Keeps the profile fields of a Facebook user and converts them to and from a JSON string. toJson
 * writes each field under a snake_case key, and fromJson reads the same keys back, so a string
 * made by toJson restores every field. Parsing never throws: a field that is absent in the text
 * stays null, or 0 for the numbers.
 */
package com.ls.social.facebook;

import com.ls.logger.L;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in Facebook user, as the app stores it.
 */
public class UserAboutVO {

    /**
     * Defaults to 0, which is also what fromJson sets when the "id" key is missing.
     */
    private long id;
    private String name;
    private String firstName;
    private String lastName;
    private String link;
    private String gender;
    private int timezone;
    private String locale;
    private String updateTime;
    private String city;
    private String state;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getTimezone() {
        return timezone;
    }

    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * A field that is null is left out of the output, because org.json removes the key when put is
     * given a null value. fromJson then reads that field back as null.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("name", name);
            json.put("first_name", firstName);
            json.put("last_name", lastName);
            json.put("link", link);
            json.put("gender", gender);
            json.put("timezone", timezone);
            json.put("locale", locale);
            json.put("updated_time", updateTime);
            json.put("city", city);
            json.put("state", state);
        } catch (JSONException e) {
            // A failure here is only logged, and the object built so far is still returned as
            // text.
            L.e(e.getMessage());
        }
        return json.toString();
    }

    /**
     * An empty user (id 0) for text that does not parse.
     */
    public static UserAboutVO fromJson(String theJson) {
        UserAboutVO result = new UserAboutVO();
        try {
            // This line throws when the text is not a JSON object. In that case no setter below
            // runs, and every field keeps its default.
            JSONObject json = new JSONObject(theJson);
            result.setId(json.optLong("id"));
            // The null fallback keeps an absent key as null rather than an empty string, so toJson
            // leaves it out again.
            result.setName(json.optString("name", null));
            result.setFirstName(json.optString("first_name", null));
            result.setLastName(json.optString("last_name", null));
            result.setLink(json.optString("link", null));
            result.setGender(json.optString("gender", null));
            // optInt gives 0 for a missing or non-numeric timezone.
            result.setTimezone(json.optInt("timezone"));
            result.setLocale(json.optString("locale", null));
            result.setUpdateTime(json.optString("updated_time", null));
            result.setCity(json.optString("city", null));
            result.setState(json.optString("state", null));
        } catch (JSONException e) {
            // Both failures are only logged, so the caller always gets an object back and never an
            // exception.
            L.e(e.getMessage());
        } catch (NullPointerException e) {
            L.e(e.getMessage());
        }
        return result;
    }
}
