/*
 * Records, for each feed name, the time its data was last saved, read from the shared CentralTimer
 * clock. stamp() writes that time and get() reads it back, both through the app's private
 * preferences file.
 */
package com.ls.skiresort.domain;

import android.content.Context;
import android.content.SharedPreferences;

import com.ls.skiresort.App;
import com.ls.skiresort.domain.simulation.CentralTimer;

/**
 * When each feed was last stored, kept in preferences by the feed's name.
 */
public final class UpdateTimes {

    private static final String PREFS = "preferences.skiresort.update_times";

    private UpdateTimes() {
    }

    public static void stamp(String theFeed) {
        // commit() writes to disk synchronously, so a get() that follows straight after sees the
        // new time.
        prefs().edit().putLong(theFeed, CentralTimer.currentTimeMillis()).commit();
    }

    /**
     * Now, when the feed was never stored.
     */
    public static long get(String theFeed) {
        return prefs().getLong(theFeed, CentralTimer.currentTimeMillis());
    }

    /**
     * Looked up again on every call, and it needs App.getContext() to be ready.
     */
    private static SharedPreferences prefs() {
        return App.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
