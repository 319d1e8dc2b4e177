/*
 * Stand-in for the Flurry Analytics SDK (com.flurry.android), which no registry serves.
 * Analytics only: the calls record nothing and never fail.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

    private FlurryAgent() {
    }

    public static void onStartSession(Context theContext, String theApiKey) {
    }

    public static void onEndSession(Context theContext) {
    }

    public static void logEvent(String theEvent, boolean theTimed) {
    }

    public static void endTimedEvent(String theEvent) {
    }
}
