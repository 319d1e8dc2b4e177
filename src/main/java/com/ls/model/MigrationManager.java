/*
 * Stamps a preferences file with the current format version.
 */
package com.ls.model;

import android.content.SharedPreferences;

/**
 * Keeps the preference files in step with the app's preference format. The format is at its
 * first version, so a file is only stamped with that version.
 */
public final class MigrationManager {

    private static final String KEY_PREFS_VERSION = "prefs_version";
    private static final int PREFS_VERSION = 1;

    private MigrationManager() {
    }

    public static void checkPreferences(SharedPreferences thePreferences) {
        // Example: a file with no stored version reads 0, which is below 1, so 1 is written, while
        // a file already at 1 or above is left unchanged. commit writes synchronously before
        // returning.
        if (thePreferences.getInt(KEY_PREFS_VERSION, 0) < PREFS_VERSION) {
            thePreferences.edit().putInt(KEY_PREFS_VERSION, PREFS_VERSION).commit();
        }
    }
}
