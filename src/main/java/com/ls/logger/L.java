/*
 * Sends debug, info and error lines to the Android log under one tag.
 */
package com.ls.logger;

import android.util.Log;

/**
 * App-wide log. Accepts null messages, since callers pass exception messages as they are.
 */
public final class L {

    private static final String TAG = "skiresort";

    private L() {
    }

    public static void d(String theMessage) {
        // String.valueOf turns a null message into the text "null" instead of passing null to Log.
        Log.d(TAG, String.valueOf(theMessage));
    }

    public static void i(String theMessage) {
        Log.i(TAG, String.valueOf(theMessage));
    }

    public static void e(String theMessage) {
        Log.e(TAG, String.valueOf(theMessage));
    }
}
