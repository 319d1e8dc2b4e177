/*
 * Turns profile JSON into a ProfileContainer by overlaying it on ProfileContainer.createDefault().
 * parse(String) wraps the text in a JSONObject and hands it to parse(JSONObject), which gives each
 * top-level section to its own parseX method along with the matching default sub-object. Each of
 * those returns at once when its section is absent and otherwise calls setters, mostly passing the
 * value already held as the fallback argument of the JsonHandler helper optString. Only at the end
 * are the finished container and its source stored, so getResult() and getLastJsonContainer()
 * reflect the last parse that got that far.
 */
package com.ls.skiresort.domain.profile;

import com.ls.logger.L;
import com.ls.trailtap.ws.common.JsonHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the profile JSON (key names in Elements) into a ProfileContainer. It starts from
 * ProfileContainer.createDefault(), so a section or key the JSON lacks keeps its default.
 */
public class ProfileJHandler extends JsonHandler {

    /**
     * Set only when parse(JSONObject) runs to its end; it stays null before the first parse, and a
     * later parse(String) that fails on bad JSON leaves the previous result in place.
     */
    private ProfileContainer result;
    /**
     * The raw JSON behind result, exposed through getLastJsonContainer() for keys this handler
     * does not map.
     */
    private JSONObject lastJsonContainer;

    /**
     * Malformed text makes the JSONObject constructor throw JSONException, which is logged and
     * swallowed, so neither field changes and the caller still sees the earlier result, or null.
     */
    @Override
    public void parse(String json) {
        try {
            parse(new JSONObject(json));
        } catch (JSONException e) {
            L.e(e.getMessage());
        }
    }

    /**
     * Building on createDefault() means every section and key starts from its default and the JSON
     * only overrides what it names; each section writes to its own sub-object, so the sections do
     * not depend on one another.
     */
    public void parse(JSONObject theContainer) {
        ProfileContainer container = ProfileContainer.createDefault();
        parseProfile(theContainer.optJSONObject(Elements.PROFILE), container.getProfile());
        parseUrls(theContainer.optJSONObject(Elements.URLS), container.getUrls());
        parseCheckinsApi(theContainer.optJSONObject(Elements.CHECKINS_API), container.getCheckinsApi());
        parseServiceCallsFrequency(theContainer.optJSONObject(Elements.SERVICE_CALLS_FREQUENCY), container.getServiceCallsFrequency());
        parseFacebook(theContainer.optJSONObject(Elements.FACEBOOK), container.getFacebook());
        parseTwitter(theContainer.optJSONObject(Elements.TWITTER), container.getTwitter());
        parseFlurry(theContainer.optJSONObject(Elements.FLURRY), container.getFlurry());
        parseFeatures(theContainer.optJSONObject(Elements.FEATURES), container.getFeatures());
        parseColors(theContainer.optJSONObject(Elements.COLORS), container.getColors());
        // configurationUrl lives on the container itself, so it is read straight from the
        // top-level object with the current value passed along.
        container.setConfigurationUrl(optString(Elements.CONFIGURATION_URL, theContainer, container.getConfigurationUrl()));
        // The sorting order is replaced as a whole only when the array is present: a missing key
        // keeps the default list, while an empty array yields an empty list.
        JSONArray order = theContainer.optJSONArray(Elements.DEFINED_AREAS_SORTING_ORDER);
        if (order != null) {
            container.setDefinedAreasSortingOrder(strings(order, null));
        }
        // Both fields are written last, so a runtime exception thrown by any section parser above
        // leaves the previous result and source untouched.
        lastJsonContainer = theContainer;
        result = container;
    }

    @Override
    public ProfileContainer getResult() {
        return result;
    }

    public JSONObject getLastJsonContainer() {
        return lastJsonContainer;
    }

    /**
     * The zoom levels use JSONObject.optInt and optDouble, which return the passed current value
     * when the key is missing or not a number; the default zoom is read as a double and narrowed
     * to float.
     */
    private void parseProfile(JSONObject json, Profile profile) {
        if (json == null) {
            return;
        }
        profile.setAppName(optString(Elements.APP_NAME, json, profile.getAppName()));
        profile.setPackageName(optString(Elements.PACKAGE_NAME, json, profile.getPackageName()));
        profile.setMapMinZoomLevel(json.optInt(Elements.MAP_MIN_ZOOM_LEVEL, profile.getMapMinZoomLevel()));
        profile.setMapMaxZoomLevel(json.optInt(Elements.MAP_MAX_ZOOM_LEVEL, profile.getMapMaxZoomLevel()));
        profile.setDefaultMapZoomLevel((float) json.optDouble(Elements.DEFAULT_MAP_ZOOM_LEVEL, profile.getDefaultMapZoomLevel()));
        // When map details are present the id list is rebuilt from scratch rather than merged:
        // entries whose id comes back null are dropped, so three entries where the middle one
        // lacks the id key give a list of two ids.
        JSONArray maps = json.optJSONArray(Elements.MAP_DETAILS);
        if (maps != null) {
            List<String> mapIds = new ArrayList<String>();
            for (int i = 0; i < maps.length(); i++) {
                JSONObject map = maps.optJSONObject(i);
                String mapId = optString(Elements.MAP_ID, map);
                if (mapId != null) {
                    mapIds.add(mapId);
                }
            }
            profile.setMapIds(mapIds);
        }
        profile.setClientId(optString(Elements.CLIENT_ID, json, profile.getClientId()));
        profile.setSnocountryId(optString(Elements.SNOCOUNTRY_ID, json, profile.getSnocountryId()));
        profile.setResortId(optString(Elements.RESORT_ID, json, profile.getResortId()));
        profile.setGoogleApiKey(optString(Elements.GOOGLE_API_KEY, json, profile.getGoogleApiKey()));
        profile.setFeedbackEmail(optString(Elements.FEEDBACK_EMAIL, json, profile.getFeedbackEmail()));
        profile.setDealsIconId(optString(Elements.DEALS_ICON_ID, json, profile.getDealsIconId()));
        // The unit is set only when the key exists; its integer value, 0 if it cannot be read as a
        // number, is handed to Profile.UnitsType.valueOf.
        if (json.has(Elements.UNIT)) {
            profile.setUnitsType(Profile.UnitsType.valueOf(json.optInt(Elements.UNIT)));
        }
    }

    /**
     * Flat templates first, then the media and deals groups, each overlaid field by field on the
     * objects urls already holds and only when its JSON object is present; urls.getMedia() and
     * getDeals() must therefore be non-null whenever those keys appear.
     */
    private void parseUrls(JSONObject json, Urls urls) {
        if (json == null) {
            return;
        }
        urls.setMapDetails(optString(Elements.MAP_DETAILS, json, urls.getMapDetails()));
        urls.setWeatherReport(optString(Elements.WEATHER_REPORT, json, urls.getWeatherReport()));
        urls.setAdditionalWeatherReport(optString(Elements.ADDITIONAL_WEATHER_REPORT, json, urls.getAdditionalWeatherReport()));
        urls.setVideoReport(optString(Elements.VIDEO_REPORT, json, urls.getVideoReport()));
        urls.setEvents(optString(Elements.EVENTS, json, urls.getEvents()));
        JSONObject mediaJson = json.optJSONObject(Elements.MEDIA);
        if (mediaJson != null) {
            Urls.Media media = urls.getMedia();
            media.setPhotos(optString(Elements.PHOTOS, mediaJson, media.getPhotos()));
            media.setVideos(optString(Elements.VIDEOS, mediaJson, media.getVideos()));
            media.setPanoramas(optString(Elements.PANORAMAS, mediaJson, media.getPanoramas()));
            media.setWebcams(optString(Elements.WEBCAMS, mediaJson, media.getWebcams()));
            media.setPhotoLink(optString(Elements.PHOTO_LINK, mediaJson, media.getPhotoLink()));
            media.setWebcamLink(optString(Elements.WEBCAM_LINK, mediaJson, media.getWebcamLink()));
            media.setPanoramaLink(optString(Elements.PANORAMA_LINK, mediaJson, media.getPanoramaLink()));
            media.setPhotoUpload(optString(Elements.PHOTO_UPLOAD, mediaJson, media.getPhotoUpload()));
            media.setVideoUpload(optString(Elements.VIDEO_UPLOAD, mediaJson, media.getVideoUpload()));
        }
        JSONObject dealsJson = json.optJSONObject(Elements.DEALS);
        if (dealsJson != null) {
            Urls.Deals deals = urls.getDeals();
            deals.setUrl(optString(Elements.URL, dealsJson, deals.getUrl()));
            deals.setImageUrl(optString(Elements.IMAGE_URL, dealsJson, deals.getImageUrl()));
            deals.setMessage(optString(Elements.MESSAGE, dealsJson, deals.getMessage()));
        }
    }

    /**
     * Copies the check-in API address and its login fields, keeping the defaults for keys the
     * section lacks.
     */
    private void parseCheckinsApi(JSONObject json, CheckinsApi api) {
        if (json == null) {
            return;
        }
        api.setUrl(optString(Elements.URL, json, api.getUrl()));
        api.setLogin(optString(Elements.LOGIN, json, api.getLogin()));
        api.setPassword(optString(Elements.PASSWORD, json, api.getPassword()));
    }

    /**
     * Intervals are read with optInt and the current values as fallbacks, so a missing or
     * non-numeric entry keeps the default; the nested new-location object is applied only when
     * present and writes into the existing NewLocationForUser.
     */
    private void parseServiceCallsFrequency(JSONObject json, ServiceCallsFrequency frequency) {
        if (json == null) {
            return;
        }
        frequency.setUpdateUserStats(json.optInt(Elements.UPDATE_USER_STATS, frequency.getUpdateUserStats()));
        frequency.setReturnFriendsLocations(json.optInt(Elements.RETURN_FRIENDS_LOCATIONS, frequency.getReturnFriendsLocations()));
        JSONObject newLocationJson = json.optJSONObject(Elements.CREATE_NEW_LOCATION_FOR_USER);
        if (newLocationJson != null) {
            ServiceCallsFrequency.NewLocationForUser newLocation = frequency.getNewLocationForUser();
            newLocation.setInForeground(newLocationJson.optInt(Elements.IN_FOREGROUND, newLocation.getInForeground()));
            newLocation.setInBackground(newLocationJson.optInt(Elements.IN_BACKGROUND, newLocation.getInBackground()));
        }
    }

    /**
     * Same overlay pattern as the other string sections: only keys present in the section override
     * the defaults.
     */
    private void parseFacebook(JSONObject json, Facebook facebook) {
        if (json == null) {
            return;
        }
        facebook.setPageId(optString(Elements.PAGE_ID, json, facebook.getPageId()));
        facebook.setAppId(optString(Elements.APP_ID, json, facebook.getAppId()));
        facebook.setAppSecret(optString(Elements.APP_SECRET, json, facebook.getAppSecret()));
    }

    /**
     * Twitter's fields start as empty strings, so keys missing here stay empty rather than null.
     */
    private void parseTwitter(JSONObject json, Twitter twitter) {
        if (json == null) {
            return;
        }
        twitter.setConsumerKey(optString(Elements.CONSUMER_KEY, json, twitter.getConsumerKey()));
        twitter.setConsumerSecret(optString(Elements.CONSUMER_SECRET, json, twitter.getConsumerSecret()));
        twitter.setHashtag(optString(Elements.HASHTAG, json, twitter.getHashtag()));
    }

    private void parseFlurry(JSONObject json, Flurry flurry) {
        if (json == null) {
            return;
        }
        flurry.setAndroidKey(optString(Elements.ANDROID_KEY, json, flurry.getAndroidKey()));
        flurry.setIosKey(optString(Elements.IOS_KEY, json, flurry.getIosKey()));
    }

    /**
     * Unlike the other sections, each feature object that is present is read without fallbacks:
     * optBoolean gives false and optInt gives 0 for a missing key, so a feature object lacking its
     * enabled key switches the feature off, while an absent feature object leaves that feature's
     * defaults alone.
     */
    private void parseFeatures(JSONObject json, Features features) {
        if (json == null) {
            return;
        }
        JSONObject item = json.optJSONObject(Elements.STORE);
        if (item != null) {
            features.getStore().setEnabled(item.optBoolean(Elements.ENABLED));
            // The two-argument optString is used here, so the current url is not passed as a
            // fallback.
            features.getStore().setUrl(optString(Elements.URL, item));
        }
        item = json.optJSONObject(Elements.EXPRESS_PATH);
        if (item != null) {
            features.getExpressPath().setEnabled(item.optBoolean(Elements.ENABLED));
        }
        item = json.optJSONObject(Elements.APPIRATER);
        if (item != null) {
            features.getAppirater().setEnabled(item.optBoolean(Elements.ENABLED));
        }
        item = json.optJSONObject(Elements.INSTAGRAM);
        if (item != null) {
            features.getInstagram().setEnabled(item.optBoolean(Elements.ENABLED));
            features.getInstagram().setHashtag(optString(Elements.HASHTAG, item));
            // A missing or non-numeric count becomes 0.
            features.getInstagram().setCount(item.optInt(Elements.COUNT));
        }
        item = json.optJSONObject(Elements.EMERGENCY_CALL);
        if (item != null) {
            features.getEmergencyCall().setEnabled(item.optBoolean(Elements.ENABLED));
            features.getEmergencyCall().setPhoneNumber(optString(Elements.PHONE_NUMBER, item));
            features.getEmergencyCall().setMessage(optString(Elements.MESSAGE, item));
        }
        item = json.optJSONObject(Elements.TUTORIAL);
        if (item != null) {
            features.getTutorial().setEnabled(item.optBoolean(Elements.ENABLED));
            // Tutorial images are replaced only when the array exists; entries may be plain
            // strings or objects carrying the image-url key, and strings() handles both.
            JSONArray images = item.optJSONArray(Elements.IMAGES);
            if (images != null) {
                features.getTutorial().setImages(strings(images, Elements.IMAGE_URL));
            }
        }
        item = json.optJSONObject(Elements.RESORT_DIRECTORY);
        if (item != null) {
            features.getDirectory().setEnabled(item.optBoolean(Elements.ENABLED));
            features.getDirectory().setUrl(optString(Elements.URL, item));
        }
        item = json.optJSONObject(Elements.YOUTUBE_CHANEL);
        if (item != null) {
            features.getYoutubeChanel().setEnabled(item.optBoolean(Elements.ENABLED));
            features.getYoutubeChanel().setName(optString(Elements.NAME, item));
        }
        item = json.optJSONObject(Elements.TRAIL_TRACE);
        if (item != null) {
            features.getTrailTrace().setEnabled(item.optBoolean(Elements.ENABLED));
        }
        item = json.optJSONObject(Elements.BEANIE_GENIE);
        if (item != null) {
            features.getBeanieGenie().setEnabled(item.optBoolean(Elements.ENABLED));
            features.getBeanieGenie().setEvents(optString(Elements.EVENTS, item));
        }
        // Whenever the trails object is present its data list is replaced, even when the fa array
        // is missing, in which case the list becomes empty.
        item = json.optJSONObject(Elements.TRAILS_FA);
        if (item != null) {
            features.getTrailsFa().setEnabled(item.optBoolean(Elements.ENABLED));
            JSONArray fa = item.optJSONArray(Elements.FA);
            List<Features.TrailsFa.Data> data = new ArrayList<Features.TrailsFa.Data>();
            // The null check in the loop condition lets a missing array fall through to the empty
            // list; entries that are not objects are skipped.
            for (int i = 0; fa != null && i < fa.length(); i++) {
                JSONObject entry = fa.optJSONObject(i);
                if (entry != null) {
                    Features.TrailsFa.Data trail = new Features.TrailsFa.Data();
                    trail.name = optString(Elements.NAME, entry);
                    // A trail without its fa value gets "0" instead.
                    trail.fa = optString(Elements.FA, entry, "0");
                    data.add(trail);
                }
            }
            features.getTrailsFa().setData(data);
        }
    }

    /**
     * Colours keep their defaults for missing keys; values are copied as strings with no check of
     * their format.
     */
    private void parseColors(JSONObject json, Colors colors) {
        if (json == null) {
            return;
        }
        colors.setAccent(optString(Elements.ACCENT, json, colors.getAccent()));
        colors.setMapBackground(optString(Elements.MAP_BACKGROUND, json, colors.getMapBackground()));
    }

    /**
     * The array's strings; an object entry gives its theKey field.
     */
    private List<String> strings(JSONArray theArray, String theKey) {
        // Walks the array in order and keeps each non-null value: an object entry yields its
        // theKey value, any other entry goes through JSONArray.optString with a null fallback,
        // which turns a number into its text. For example ["a", 5, {theKey: "b"}] gives a, 5, b.
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < theArray.length(); i++) {
            JSONObject object = theArray.optJSONObject(i);
            String value = object != null ? optString(theKey, object) : theArray.optString(i, null);
            if (value != null) {
                result.add(value);
            }
        }
        return result;
    }
}
