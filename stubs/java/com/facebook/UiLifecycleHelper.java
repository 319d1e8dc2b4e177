/*
 * Stand-in for the Facebook Android SDK 3.x (com.facebook), which no registry serves.
 * Ties the active Session to an activity's life: creates or restores it, and hands it the
 * results of the sign-in screen.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {

    private final Activity activity;

    public UiLifecycleHelper(Activity theActivity, Session.StatusCallback theCallback) {
        // theCallback is ignored, whereas the SDK's helper adds it to the active session so it
        // hears state changes.
        this.activity = theActivity;
    }

    public void onCreate(Bundle theSavedInstanceState) {
        if (Session.getActiveSession() == null) {
            Session.setActiveSession(new Session(activity));
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle theOutState) {
    }

    public void onActivityResult(int theRequestCode, int theResultCode, Intent theData) {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.onActivityResult(theRequestCode, theResultCode);
        }
    }
}
