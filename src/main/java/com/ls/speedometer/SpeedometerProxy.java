/*
 * Stores the tracking settings and the recorder's saved state in a private SharedPreferences file,
 * and holds the session figures and the runs manager in memory. Each setting is a getter and
 * setter pair over one key, and each getter supplies a default when nothing has been saved.
 * Settings are written with commit, so they are on disk before the setter returns, while the
 * frequent state writes use apply. The figures, the buffer and the runs manager are plain fields,
 * so they are lost with the process. The refresh methods replace them with new instances.
 */
package com.ls.speedometer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ls.skiresort.App;
import com.ls.skiresort.domain.location.RunsManager;
import com.ls.skiresort.domain.location.UpdateType;
import com.ls.skiresort.domain.profile.Profile;

import java.net.URISyntaxException;

/**
 * The tracking settings and state, kept in "preferences.skiresort.track", and the session's
 * figures, kept in memory.
 */
public class SpeedometerProxy {

    private static final String PREFS = "preferences.skiresort.track";
    private static final String KEY_UPDATE_TYPE = "update_type";
    private static final String KEY_RECORDING = "recording";
    private static final String KEY_RUN_TRACKING = "run_tracking";
    private static final String KEY_BATTERY_LEVEL = "battery_level";
    private static final String KEY_LOGGING_WAIT = "logging_wait";
    private static final String KEY_METRIC_SYSTEM = "metric_system";
    private static final String KEY_STATE = "state";
    /**
     * The run drop in metres that is used until the user sets one.
     */
    private static final int DEFAULT_RUN_TRACKING = 50;
    /**
     * The battery percentage at which recording stops, used until the user sets one.
     */
    private static final int DEFAULT_BATTERY_LEVEL = 15;

    private final SharedPreferences prefs = App.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    /**
     * Replaced, never reset in place, by refreshSpeedometerInfo. A caller that still holds the old
     * reference keeps the old figures.
     */
    private SpeedometerInfo speedometerInfo = new SpeedometerInfo();
    private SpeedometerInfo speedometerBuffer = new SpeedometerInfo();
    private RunsManager runManager;

    public UpdateType getUpdateType() {
        // The stored text is mapped back to a constant with valueOf, so a name that matches no
        // constant makes this throw IllegalArgumentException. NORMAL is returned when nothing is
        // stored.
        return UpdateType.valueOf(prefs.getString(KEY_UPDATE_TYPE, UpdateType.NORMAL.name()));
    }

    public void setUpdateType(UpdateType theType) {
        // commit writes synchronously, so the new value survives even if the process dies right
        // afterwards.
        prefs.edit().putString(KEY_UPDATE_TYPE, theType.name()).commit();
    }

    public boolean isRecording() {
        return prefs.getBoolean(KEY_RECORDING, false);
    }

    public void setRecording(boolean theRecording) {
        prefs.edit().putBoolean(KEY_RECORDING, theRecording).commit();
    }

    /**
     * The drop, in metres, that makes a run.
     */
    public int getRunTracking() {
        return prefs.getInt(KEY_RUN_TRACKING, DEFAULT_RUN_TRACKING);
    }

    public void setRunTracking(int theMeters) {
        prefs.edit().putInt(KEY_RUN_TRACKING, theMeters).commit();
    }

    /**
     * The battery level, in percent, at which recording stops.
     */
    public int getBatteryLevel() {
        return prefs.getInt(KEY_BATTERY_LEVEL, DEFAULT_BATTERY_LEVEL);
    }

    public void setBatteryLevel(int theLevel) {
        prefs.edit().putInt(KEY_BATTERY_LEVEL, theLevel).commit();
    }

    public boolean getLoggingWait() {
        return prefs.getBoolean(KEY_LOGGING_WAIT, false);
    }

    public void setLoggingWait(boolean theWait) {
        prefs.edit().putBoolean(KEY_LOGGING_WAIT, theWait).commit();
    }

    /**
     * Never null; AUTODETECT until the user picks units.
     */
    public Profile.UnitsType getUserSelectedMetricSystem() {
        return Profile.UnitsType.valueOf(prefs.getString(KEY_METRIC_SYSTEM, Profile.UnitsType.AUTODETECT.name()));
    }

    public void setUserSelectedMetricSystem(Profile.UnitsType theUnits) {
        prefs.edit().putString(KEY_METRIC_SYSTEM, theUnits.name()).commit();
    }

    /**
     * The recording's state as the tracker last saved it, kept in the app's own preferences; null
     * when none was saved.
     */
    public Intent getState() {
        String state = prefs.getString(KEY_STATE, null);
        try {
            // The saved intent is stored in its URI form. Text that does not parse is treated as
            // if no state had been saved.
            return state == null ? null : Intent.parseUri(state, 0);
        } catch (URISyntaxException e) {
            return null;
        }
    }

    public void setState(Intent theState) {
        // Written on each fix, so without waiting for the disk.
        prefs.edit().putString(KEY_STATE, theState.toUri(0)).apply();
    }

    public SpeedometerInfo getSpeedometerInfo() {
        return speedometerInfo;
    }

    public void setSpeedometerInfo(SpeedometerInfo theInfo) {
        this.speedometerInfo = theInfo;
    }

    public void refreshSpeedometerInfo() {
        // A new instance, with session start 0, so its total time reads 0 until a start time is
        // set.
        speedometerInfo = new SpeedometerInfo();
    }

    public SpeedometerInfo getSpeedometerBuffer() {
        return speedometerBuffer;
    }

    public void setSpeedometerBuffer(SpeedometerInfo theBuffer) {
        this.speedometerBuffer = theBuffer;
    }

    public void refreshSpeedometerBuffer() {
        speedometerBuffer = new SpeedometerInfo();
    }

    public RunsManager getRunManagerInfo() {
        // Created on first request, so this getter never returns null. setRunManagerInfo(null)
        // makes the next call create a new manager.
        if (runManager == null) {
            runManager = new RunsManager();
        }
        return runManager;
    }

    public void setRunManagerInfo(RunsManager theManager) {
        this.runManager = theManager;
    }

    /**
     * Returns the new manager so that the caller can use it at once. Holders of the previous
     * manager are not updated.
     */
    public RunsManager refreshRunManager() {
        runManager = new RunsManager();
        return runManager;
    }
}
