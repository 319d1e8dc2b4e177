/*
 * Process-wide singleton that drives LocationService with intents: listening, replay, speedometer
 * recording and how often location updates are asked for. It keeps the current UpdateType, seeded
 * from the speedometer proxy, and mirrors recording into that proxy. The current location and
 * whether tracking is alive come straight from LocationService's static fields.
 */
package com.ls.skiresort.domain.location;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;

import com.ls.logger.L;
import com.ls.skiresort.App;
import com.ls.skiresort.Extras;
import com.ls.skiresort.config.Model;
import com.ls.speedometer.SpeedometerProxy;

import junit.framework.Assert;

public class LocationManager {

    /**
     * Built eagerly when the class loads, so Model and the App context must be ready by then.
     */
    public static final LocationManager INSTANCE = new LocationManager();

    private Context mContext;

    private UpdateType mUpdateType;

    private SpeedometerProxy mSpeedometerProxy;

    private LocationManager() {
        mSpeedometerProxy = Model.INSTANCE.getSpeedometerProxy();
        setContext(App.getContext());
        mUpdateType = mSpeedometerProxy.getUpdateType();
    }

    public void setContext(Context context) {
        // Assert.assertNotNull throws AssertionFailedError on null, so a null context fails here
        // instead of at a later startService.
        Assert.assertNotNull("Context can't be null!", context);

        mContext = context;
    }

    public void changeUpdateInterval(UpdateType theUpdateType) {
        Assert.assertNotNull("Context can't be null!", mContext);

        // While recording in TRACK mode, outside requests are ignored; only stopSpeedometerRecord,
        // which calls doChangeUpdateInterval directly, leaves TRACK.
        if (!UpdateType.TRACK.equals(mUpdateType)) {
            doChangeUpdateInterval(theUpdateType);
        }
    }

    private void doChangeUpdateInterval(UpdateType theUpdateType) {
        Intent changeUpdateTypeIntent = new Intent(mContext, LocationService.class);
        changeUpdateTypeIntent.setAction(Extras.ACTION_UPDATE.value());

        // The field changes before the intent is sent, so the next changeUpdateInterval already
        // sees the new type.
        mUpdateType = theUpdateType;

        addUpdateType(theUpdateType, changeUpdateTypeIntent);
        mContext.startService(changeUpdateTypeIntent);
    }

    // Priority 100 is high accuracy; intervals are in milliseconds
    private void addUpdateType(UpdateType theUpdateType, Intent changeUpdateTypeIntent) {
        // TRACK asks for updates every 1000 ms with fastest 1000, MAP every 5000 with fastest
        // 1000, and any other type, NORMAL included, every 15000 with fastest 5000.
        switch (theUpdateType) {
            case TRACK:
                changeUpdateTypeIntent.putExtra(Extras.PRIORITY.value(), 100);
                changeUpdateTypeIntent.putExtra(Extras.UPDATE_INTERVAL.value(),
                        1000);
                changeUpdateTypeIntent.putExtra(Extras.FASTEST_INTERVAL.value(),
                        1000);

                break;
            case MAP:
                changeUpdateTypeIntent.putExtra(Extras.PRIORITY.value(), 100);
                changeUpdateTypeIntent.putExtra(Extras.UPDATE_INTERVAL.value(),
                        5000);
                changeUpdateTypeIntent.putExtra(Extras.FASTEST_INTERVAL.value(),
                        1000);
                break;
            default:
                changeUpdateTypeIntent.putExtra(Extras.PRIORITY.value(), 100);
                changeUpdateTypeIntent.putExtra(Extras.UPDATE_INTERVAL.value(),
                        15000);
                changeUpdateTypeIntent.putExtra(Extras.FASTEST_INTERVAL.value(),
                        5000);
                break;
        }
    }


    public boolean isGpsOn() {

        String attributeName = Settings.Secure.LOCATION_PROVIDERS_ALLOWED;
        String allowedLocationProviders =
                Settings.Secure.getString(mContext.getContentResolver(), attributeName);

        // GPS counts as on only when the setting exists and its text contains "gps".
        return (allowedLocationProviders != null && allowedLocationProviders.contains("gps"));
    }

    public void showGpsUnavailableDialog(FragmentActivity currentScreen) {
        LocationDialog locationDialog = LocationDialog.newInstance();
        locationDialog.show(currentScreen.getSupportFragmentManager(), "location_dialog");
    }

    public void startReplay() {
        Intent startEmulationIntent = new Intent(mContext, LocationService.class);
        startEmulationIntent.setAction(Extras.ACTION_START_EMULATION.value());

        mContext.startService(startEmulationIntent);
    }

    public void stopReplay() {
        Intent stopEmulationIntent = new Intent(mContext, LocationService.class);
        stopEmulationIntent.setAction(Extras.ACTION_STOP_EMULATION.value());

        mContext.startService(stopEmulationIntent);
    }

    public void startListening() {
        Intent startListeningIntent = new Intent(mContext, LocationService.class);

        // An intent with no action just starts the service.
        mContext.startService(startListeningIntent);
    }

    public void stopListening() {
        Intent stopListeningIntent = new Intent(mContext, LocationService.class);

        mContext.stopService(stopListeningIntent);

        // Stopping the service also sets the stored speedometer update type back to NORMAL.
        mSpeedometerProxy.setUpdateType(UpdateType.NORMAL);
    }

    public void startSpeedometerRecord() {
        // Intervals switch to TRACK before the proxy is told and the start-record action is sent;
        // after this changeUpdateInterval does nothing until recording stops.
        doChangeUpdateInterval(UpdateType.TRACK);
        mSpeedometerProxy.setUpdateType(UpdateType.TRACK);

        Intent startRecordIntent = new Intent(mContext, LocationService.class);
        startRecordIntent.setAction(Extras.ACTION_START_RECORD.value());

        mContext.startService(startRecordIntent);
    }

    public void stopSpeedometerRecord() {
        // Reverse of start: the proxy goes to NORMAL first, then the service gets NORMAL intervals
        // and the stop-record action.
        mSpeedometerProxy.setUpdateType(UpdateType.NORMAL);
        doChangeUpdateInterval(UpdateType.NORMAL);

        Intent stopRecordIntent = new Intent(mContext, LocationService.class);
        stopRecordIntent.setAction(Extras.ACTION_STOP_RECORD.value());

        mContext.startService(stopRecordIntent);
    }

    public void openServiceConnection(ServiceConnection serviceConnection) {
        L.e("LocationManager : openServiceConnection");

        Intent bindIntent = new Intent(mContext, LocationService.class);

        // BIND_AUTO_CREATE creates the service if it is not running yet.
        mContext.bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void closeServiceConnection(ServiceConnection serviceConnection) {
        L.e("LocationManager : closeServiceConnection");

        // Unbinds only while LocationService reports itself alive.
        if (isTracking()) {
            mContext.unbindService(serviceConnection);
        }
    }

    public Location getLocation() {
        return LocationService.currentLocation;
    }

    public boolean isTracking() {
        return LocationService.isAlive;
    }
}
