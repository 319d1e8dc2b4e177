/*
 * Stand-in for the YouTube Android Player API, which no registry serves. Instead of the YouTube
 * app's player it hands back a plain view intent for the video's or playlist's page.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class YouTubeStandalonePlayer {

    private YouTubeStandalonePlayer() {
    }

    public static Intent createVideoIntent(Activity theActivity, String theDeveloperKey, String theVideoId) {
        // theActivity and theDeveloperKey go unused in this stub.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + Uri.encode(theVideoId)));
    }

    public static Intent createPlaylistIntent(Activity theActivity, String theDeveloperKey, String thePlaylistId) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/playlist?list=" + Uri.encode(thePlaylistId)));
    }
}
