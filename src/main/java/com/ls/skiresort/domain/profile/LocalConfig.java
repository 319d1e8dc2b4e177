/*
 * Caches several settings read from the app's string resources and works out which resort variant
 * the build targets. init must run before any instance getter; until then every String getter
 * returns null and isTrackUphillState returns false. getResortType is static and reads its
 * resource on every call, so it needs App.getContext() to be ready but does not need init.
 */
package com.ls.skiresort.domain.profile;

import android.content.Context;

import com.ls.skiresort.App;
import com.ls.skiresort.R;

public class LocalConfig {

    /**
     * Not final, so an assignment anywhere changes the path for every later reader.
     */
    public static String DIRECTORY_PATH = "profile/directory.xml";

    private String mReportScreenSnowConditionUrl;
    private String mReportScreenWeatherConditionUrl;
    private String mDealsWebviewUrl;
    private boolean mTrackUphillState;
    private String mGcmSenderID;
    private String mParseAppId;
    private String mParseClientKey;

    public void init(Context context) {
        mReportScreenSnowConditionUrl = context.getString(R.string.report_screen_snow_condition_url);
        mReportScreenWeatherConditionUrl = context.getString(R.string.report_screen_weather_condition_url);
        mDealsWebviewUrl = context.getString(R.string.deals_webview_url);
        // Boolean.parseBoolean returns true only for "true" in any letter case; "yes", "1" or an
        // empty string all give false.
        mTrackUphillState = Boolean.parseBoolean(context.getString(R.string.track_downhill_and_uphill));
        mGcmSenderID = context.getString(R.string.gcm_sender_id);
        // The app_id and client_key resources are stored as the Parse app id and client key.
        mParseAppId = context.getString(R.string.app_id);
        mParseClientKey = context.getString(R.string.client_key);
    }

    public static ResortType getResortType() {        
        // The resource is compared exactly and case-sensitively with the ResortTypes strings, so
        // "mammoth" or a blank value matches nothing and falls through to DEFAULT.
        String resortTypeRes = App.getContext().getString(R.string.resort_type);

        ResortType resortType = ResortType.DEFAULT;
        // equals compares whole strings, so "MAMMOTH_SUMMER" does not match MAMMOTH, and the order
        // of the branches does not change the result.
        if (ResortTypes.MAMMOTH.equals(resortTypeRes)) {
            resortType = ResortType.MAMMOTH;
        } else if (ResortTypes.MAMMOTH_SUMMER.equals(resortTypeRes)) {
            resortType = ResortType.MAMMOTH_SUMMER;
        } else if (ResortTypes.MTHIGH.equals(resortTypeRes)) {
            resortType = ResortType.MTHIGH;
        } else if (ResortTypes.LAKE_LOUISE.equals(resortTypeRes)) {
            resortType = ResortType.LAKE_LOUISE;
        } else if (ResortTypes.HOMEWOOD.equals(resortTypeRes)) {
            resortType = ResortType.HOMEWOOD;
        }
        
        return resortType;
    }

    /**
     * Each string equals the name of its ResortType constant, but the mapping is done by the
     * branch chain and not by ResortType.valueOf, so a new type needs a string here, an enum
     * constant and a branch.
     */
    public interface ResortTypes {
        String MAMMOTH = "MAMMOTH";
        String MAMMOTH_SUMMER = "MAMMOTH_SUMMER";
        String MTHIGH = "MTHIGH";
        String LAKE_LOUISE = "LAKE_LOUISE";
        String HOMEWOOD = "HOMEWOOD";
    }


    public enum ResortType {
        DEFAULT,
        MAMMOTH,
        MAMMOTH_SUMMER,
        MTHIGH,
        LAKE_LOUISE,
        HOMEWOOD
    }

    public String getReportScreenSnowConditionUrl() {
        return mReportScreenSnowConditionUrl;
    }

    public String getReportScreenWeatherConditionUrl() {
        return mReportScreenWeatherConditionUrl;
    }

    public String getDealsWebviewUrl() {
        return mDealsWebviewUrl;
    }

    public String getGcmSenderID() {
        return mGcmSenderID;
    }

    /**
     * True for null or "", but a string of only spaces counts as not empty.
     */
    public boolean isDealsWebviewUrlEmpty() {
        return (mDealsWebviewUrl == null || mDealsWebviewUrl.length() == 0);
    }

    public String getParseAppId() {
        return mParseAppId;
    }

    public String getParseClientKey() {
        return mParseClientKey;
    }

    public boolean isTrackUphillState() {
        return mTrackUphillState;
    }


}
