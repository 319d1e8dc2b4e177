/*
 * Stand-in for the YouTube Android Player API, which no registry serves. The stand-in player
 * (YouTubeStandalonePlayer) is always there, so the service is always available.
 */
package com.google.android.youtube.player;

import android.content.Context;

public final class YouTubeApiServiceUtil {

    private YouTubeApiServiceUtil() {
    }

    public static YouTubeInitializationResult isYouTubeApiServiceAvailable(Context theContext) {
        return YouTubeInitializationResult.SUCCESS;
    }
}
