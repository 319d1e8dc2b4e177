/*
 * Stand-in for the YouTube Android Player API, which no registry serves: the result of asking
 * whether the YouTube app's player service can be used.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING;

    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING;
    }

    public Dialog getErrorDialog(Activity theActivity, int theRequestCode) {
        // Only informs and ignores theRequestCode, while the library's dialog lets the user
        // resolve the error.
        return new AlertDialog.Builder(theActivity)
                .setMessage("The YouTube app is not available: " + name())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
