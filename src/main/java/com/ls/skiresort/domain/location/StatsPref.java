/*
 * Static accessors over a private SharedPreferences file holding per-metric statistics, a stats
 * date, a send time, and flags for pending data and active sending. Every setter writes
 * synchronously with commit, and unset keys read as 0 or false. Metric values are stored as floats
 * under the metric's toString text, with pending copies under the same text prefixed by "pending".
 */
package com.ls.skiresort.domain.location;

import android.content.Context;
import android.content.SharedPreferences;

import com.ls.requests.challenge.Metric;
import com.ls.skiresort.App;

public class StatsPref {
    private static final String TIME = "time";
    private static final String PREF_NAME = "pref.stats";
    /**
     * Created when the class loads, so App.getContext() must already be available at first use.
     */
    private static final SharedPreferences prefs = App.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

    private static final String PENDING = "pending";
    /**
     * Pending data uses "pending.data" with a dot, while pending metric keys have none: a metric
     * named M is stored as "pendingM".
     */
    private static final String PENDING_DATA = PENDING + '.' + "data";
    /**
     * The stored key text must stay as written to keep reading existing saved values.
     */
    private static final String STATS_DATE = "STAS_DATE";

    private static final String SENDING_ACTIVE = "sending_active";


    public static long getStatsDate() {
        return prefs.getLong(STATS_DATE, 0L);
    }

    public static void setStatsDate(long time) {
        final SharedPreferences.Editor mEditor = prefs.edit();
        mEditor.putLong(STATS_DATE, time);
        mEditor.commit();

    }

    public static long getSendTime() {
        return prefs.getLong(TIME, 0L);
    }

    public static void setSendTime(long time) {
        final SharedPreferences.Editor mEditor = prefs.edit();
        mEditor.putLong(TIME, time);
        mEditor.commit();

    }

    /**
     * Protected, so only this package and subclasses read or change the pending and sending flags.
     */
    protected static boolean hasPendingData() {
        return prefs.getBoolean(PENDING_DATA, false);
    }

    protected static void setHasPendingData(boolean value) {
        final SharedPreferences.Editor mEditor = prefs.edit();
        mEditor.putBoolean(PENDING_DATA, value);
        mEditor.commit();
    }

    protected static boolean isSendingActive() {
        return prefs.getBoolean(SENDING_ACTIVE, false);
    }

    protected static void setSendingActive(boolean value) {
        final SharedPreferences.Editor mEditor = prefs.edit();
        mEditor.putBoolean(SENDING_ACTIVE, value);
        mEditor.commit();
    }

    public static double getStat(Metric metric) {
        // Values are narrowed to float on write, so a read returns the float-rounded value widened
        // back to double.
        return prefs.getFloat(metric.toString(), 0);
    }

    public static void setStat(Metric metric, double value) {
        final SharedPreferences.Editor mEditor = prefs.edit();
        mEditor.putFloat(metric.toString(), (float) value);
        mEditor.commit();

    }

    public static double getPendingStat(Metric metric) {
        return prefs.getFloat(PENDING + metric.toString(), 0);
    }

    /** The pending longitude; the pending latitude is the LATLON stat. */
    public static double getPendingLon() {
        // Stored as a float, which keeps about seven significant digits of the coordinate.
        return prefs.getFloat(PENDING + "lon", 0);
    }

    public static void setPendingLon(double value) {
        prefs.edit().putFloat(PENDING + "lon", (float) value).commit();
    }

    public static void setPendingStat(Metric metric, double value) {
        final SharedPreferences.Editor mEditor = prefs.edit();
        mEditor.putFloat(PENDING + metric.toString(), (float) value);
        mEditor.commit();

    }
}
