/*
 * Builds DebugOptions from four booleans in a private preferences file.
 */
package com.ls.skiresort.debug;

import android.content.Context;
import android.content.SharedPreferences;

import com.ls.skiresort.App;

/**
 * Reads the debug options from their preferences file.
 */
public class DebugProxy {

    private static final String PREFS = "com.ls.skiresort.debug.DebugProxy";

    /**
     * The preferences are fetched when the proxy is constructed, so App.getContext() must already
     * be available then.
     */
    private final SharedPreferences prefs = App.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);

    public DebugOptions getDebugOptions() {
        // Each key reads as false when absent, and a new DebugOptions is built on every call.
        return new DebugOptions(prefs.getBoolean("checking_outside", false), prefs.getBoolean("start_from_downhill", false),
                prefs.getBoolean("decrease_wait_time", false), prefs.getBoolean("decrease_run_threshold", false));
    }
}
