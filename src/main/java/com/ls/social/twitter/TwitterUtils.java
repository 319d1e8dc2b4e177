/*
 * Fetches the tweets for the profile's hashtag through Twitter's application-only OAuth 2 flow.
 * getPost first makes sure that a bearer token is stored on the profile proxy, requesting one from
 * oauth2/token with the consumer key and secret if none is there. It then calls the search
 * endpoint with that token. Both requests go through read, which applies the timeouts, turns an
 * error status into an IOException and always releases the connection.
 */
package com.ls.social.twitter;

import android.net.Uri;
import android.util.Base64;

import com.ls.skiresort.App;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.profile.Twitter;
import com.ls.utils.StreamUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the tweets of the resort's hashtag with the app's own (bearer token) sign-in.
 */
public final class TwitterUtils {

    private TwitterUtils() {
    }

    /**
     * The search answer, {"statuses":[...]}.
     */
    public static String getPost() throws IOException {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        String base = App.getContext().getString(R.string.twitter_api_url);
        // The token is requested only when none is stored, and it is then reused on every later
        // call. If the token request fails, nothing is stored, so the next call asks again.
        if (profileProxy.getTwitterBearerToken() == null) {
            profileProxy.setTwitterBearerToken(requestBearerToken(base, profileProxy.getTwitter()));
        }
        // The hashtag is URI-encoded, so a leading "#" or a space in it reaches the server as part
        // of the query value.
        String url = base + "1.1/search/tweets.json?q=" + Uri.encode(profileProxy.getTwitter().getHashtag());
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("Authorization", "Bearer " + profileProxy.getTwitterBearerToken());
        return read(connection);
    }

    private static String requestBearerToken(String theBase, Twitter theKeys) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(theBase + "oauth2/token").openConnection();
        // Key and secret are each URL-encoded before being joined with ":", as the OAuth 2
        // client-credentials scheme requires.
        String credentials = Uri.encode(theKeys.getConsumerKey()) + ":" + Uri.encode(theKeys.getConsumerSecret());
        // NO_WRAP leaves out the line breaks that Base64 would otherwise insert, which would split
        // the header value.
        connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP));
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        // Enabling output makes HttpURLConnection send a POST carrying the form body written
        // below.
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write("grant_type=client_credentials".getBytes("UTF-8"));
        out.close();
        try {
            // A reply without "access_token" raises JSONException, which is rethrown as an
            // IOException. getPost therefore fails, and no token is stored.
            return new JSONObject(read(connection)).getString("access_token");
        } catch (JSONException e) {
            throw new IOException(e.getMessage());
        }
    }

    private static String read(HttpURLConnection theConnection) throws IOException {
        InputStream in = null;
        try {
            // The timeouts must be set before getResponseCode, because that call is what opens the
            // connection. They give 15 seconds each for connecting and for reading.
            theConnection.setConnectTimeout(15000);
            theConnection.setReadTimeout(15000);
            // Any status of 400 or above becomes an IOException that carries the code, for example
            // "HTTP 401", instead of the error body.
            if (theConnection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + theConnection.getResponseCode());
            }
            in = theConnection.getInputStream();
            return StreamUtils.convertIStoString(in);
        } finally {
            // When an error status was thrown, in is still null here. The connection is
            // disconnected on every path.
            StreamUtils.closeIS(in);
            theConnection.disconnect();
        }
    }
}
