/*
 * Wraps PebbleKit calls for the watch's built-in sports app, using the application context for all
 * of them. The app is branded with this application's label and icon before launch. Each update
 * sends elapsed time, distance and current speed in the profile's units.
 */
package com.ls.skiresort.domain.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.getpebble.android.kit.Constants;
import com.getpebble.android.kit.PebbleKit;
import com.getpebble.android.kit.util.PebbleDictionary;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.utils.Units;
import com.ls.speedometer.SpeedometerInfo;
import com.ls.utils.FormatUtils;

class PebbleManager {

    private Context mContext;
    private ProfileProxy mProfileProxy;

    public PebbleManager(Context context) {
        mProfileProxy = Model.INSTANCE.getProfileProxy();
        // Keeps the application context, so registered receivers and PebbleKit calls are not tied
        // to a shorter-lived component.
        mContext = context.getApplicationContext();
    }

    public boolean isConnected() {
        return PebbleKit.isWatchConnected(mContext);
    }

    public void registerPebbleConnectedReceiver(BroadcastReceiver broadcastReceiver) {
        PebbleKit.registerPebbleConnectedReceiver(mContext, broadcastReceiver);
    }

    public void registerPebbleDisconnectedReceiver(BroadcastReceiver broadcastReceiver) {
        PebbleKit.registerPebbleDisconnectedReceiver(mContext, broadcastReceiver);
    }

    /**
     * Launching is skipped when no watch is connected. The name and icon are set first so the
     * sports app shows them once opened.
     */
    public void startSportApp() {
        if (isConnected()) {
            customizeWatchApp();
            PebbleKit.startAppOnPebble(mContext, Constants.SPORTS_UUID);
        }
    }

    /**
     * Sent without a connection check, unlike startSportApp.
     */
    public void stopSportApp() {
        PebbleKit.closeAppOnPebble(mContext, Constants.SPORTS_UUID);
    }

    public void customizeWatchApp() {
        // Application label:
        String customAppName = getAppName();

        // Application icon:
        Bitmap customIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_pebble);

        PebbleKit.customizeWatchApp(mContext, Constants.PebbleAppType.SPORTS, customAppName, customIcon);
    }

    private String getAppName() {
        PackageManager pm = mContext.getPackageManager();

        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(mContext.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            ai = null;
        }
        // Falls back to an empty label when the package lookup fails.
        return (String) (ai != null ? pm.getApplicationLabel(ai) : "");
    }

    /**
     * Formats values as text with two decimals, so 3.456 becomes "3.46", and labels the data field
     * as speed. Any units type other than metric is reported to the watch as imperial.
     */
    public void updateSportApp(SpeedometerInfo speedometerData) {
        Profile.UnitsType unitsType = mProfileProxy.getProfile().getUnitsType();

        String time = FormatUtils.getSessionTimeFormatted(speedometerData.getSessionTotalTime());
        String distance = String.format("%02.02f", Units.convertDistanceKilometersMiles(speedometerData.getDistance(), unitsType));
        String addlData = String.format("%02.02f", Units.convertSpeedKilometersMilesFromMeters(speedometerData.getLastSpeed(), unitsType));

        PebbleDictionary data = new PebbleDictionary();

        data.addString(Constants.SPORTS_TIME_KEY, time);
        data.addString(Constants.SPORTS_DISTANCE_KEY, distance);
        data.addString(Constants.SPORTS_DATA_KEY, addlData);
        data.addUint8(Constants.SPORTS_LABEL_KEY, (byte) Constants.SPORTS_DATA_SPEED);
        data.addUint8(Constants.SPORTS_UNITS_KEY, (byte) ( Profile.UnitsType.METRIC != unitsType ? Constants.SPORTS_UNITS_IMPERIAL : Constants.SPORTS_UNITS_METRIC ));

        PebbleKit.sendDataToPebble(mContext, Constants.SPORTS_UUID, data);
    }

}
