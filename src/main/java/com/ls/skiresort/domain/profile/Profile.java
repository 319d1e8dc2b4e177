/*
 * Holds the resort profile values: app names, map zoom limits and ids, service ids and the unit
 * system. Values come in through setters; ProfileContainer.createDefault fills a new instance and
 * adds the default map id straight into the list that getAllMapIds returns. getUnitsType combines
 * the server value kept here with the user's choice from the speedometer proxy, so it needs
 * Model.INSTANCE to be set up.
 */
package com.ls.skiresort.domain.profile;

import android.content.Context;

import com.ls.skiresort.AppSettings;
import com.ls.skiresort.config.Model;
import com.ls.speedometer.SpeedometerProxy;

import java.util.ArrayList;
import java.util.List;

public class Profile {

    private String appName;
    private String packageName;
    /**
     * The default zoom is a float, while the minimum and maximum zoom levels are ints.
     */
    private float defaultMapZoomLevel;
    private int mapMinZoomLevel;
	private int mapMaxZoomLevel;
    private String clientId;
    
    public static enum UnitsType {
        IMPERIAL, METRIC, AUTODETECT;

        /**
         * Only Id.METRIC (1) maps to METRIC; every other int, such as 0 or an unknown code like 2,
         * gives IMPERIAL, so AUTODETECT is never returned here. This int overload sits beside the
         * enum's built-in valueOf(String).
         */
        public static UnitsType valueOf(int theValue) {
            UnitsType result = IMPERIAL;

            switch (theValue) {
            case Id.METRIC:
                result = METRIC;
                break;

            }

            return result;
        }

        /**
         * There is no code for AUTODETECT; it can only come from the user's selection.
         */
        public static class Id {
            public static final int IMPERIAL = 0;
            public static final int METRIC = 1;
        }
    }
    
	private List<String> mapIds = new ArrayList<String>();
	private String snocountryId;
	private String resortId;
	private String googleApiKey;
	private String feedbackEmail;
	private UnitsType unitsType;
	private String dealsIconId;
    
    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    
    public String getPackageName() {
        return packageName;
    }
    
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getMapMinZoomLevel() {
		return mapMinZoomLevel;
	}

	public void setMapMinZoomLevel(int mapMinZoomLevel) {
		this.mapMinZoomLevel = mapMinZoomLevel;
	}

	public int getMapMaxZoomLevel() {
		return mapMaxZoomLevel;
	}

	public void setMapMaxZoomLevel(int mapMaxZoomLevel) {
		this.mapMaxZoomLevel = mapMaxZoomLevel;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	/**
	 * Returns the stored list itself, not a copy, so adding to it changes the profile, as
	 * createDefault does.
	 */
	public List<String> getAllMapIds() {
		return mapIds;
	}

	/**
	 * Keeps the order of mapIds and calls AppSettings.doesMapExists once per id; the result is
	 * empty when the list is empty or no map is found.
	 */
	public List<String> getAllExistedMapIds(Context context) {
		List<String> existedMapIds = new ArrayList<String>();

		for (String mapId : mapIds) {
			boolean mapExists = AppSettings.doesMapExists(context, mapId);
			if (mapExists) {
				existedMapIds.add(mapId);
			}
		}

		return existedMapIds;
	}

	/**
	 * Stores the caller's list by reference; passing null makes getAllMapIds return null and makes
	 * the loop in getAllExistedMapIds throw a NullPointerException.
	 */
	public void setMapIds(List<String> mapId) {
		this.mapIds = mapId;
	}

	public String getSnocountryId() {
		return snocountryId;
	}

	public void setSnocountryId(String snocountryId) {
		this.snocountryId = snocountryId;
	}

	public String getResortId() {
		return resortId;
	}

	public void setResortId(String resortId) {
		this.resortId = resortId;
	}

	public String getDealsIconId() {
		return dealsIconId;
	}

	public void setDealsIconId(String dealsIconId) {
		this.dealsIconId = dealsIconId;
	}

	public String getFeedbackEmail() {
		return feedbackEmail;
	}

	public void setFeedbackEmail(String feedbackEmail) {
		this.feedbackEmail = feedbackEmail;
	}

	public float getDefaultMapZoomLevel() {
		return defaultMapZoomLevel;
	}

	public void setDefaultMapZoomLevel(float defaultMapZoomLevel) {
		this.defaultMapZoomLevel = defaultMapZoomLevel;
	}

	public String getGoogleApiKey() {
		return googleApiKey;
	}

	public void setGoogleApiKey(String googleApiKey) {
		this.googleApiKey = googleApiKey;
	}

	public UnitsType getUnitsType() {
        final SpeedometerProxy mSpeedometerProxy = Model.INSTANCE.getSpeedometerProxy();

        UnitsType userSelectedMetricSystem = mSpeedometerProxy.getUserSelectedMetricSystem();
        // The user's choice wins unless it is AUTODETECT: user METRIC with server IMPERIAL gives
        // METRIC, while user AUTODETECT with server METRIC gives METRIC. With AUTODETECT and no
        // server value set, the result is null.
        UnitsType uType = userSelectedMetricSystem == UnitsType.AUTODETECT ? unitsType : userSelectedMetricSystem;
        return uType;
	}

    /**
     * Returns the stored value without looking at the user's selection.
     */
    public UnitsType getServerUnitsType() {
        return unitsType;
    }

	public void setUnitsType(UnitsType unitsType) {
		this.unitsType = unitsType;
	}

}
