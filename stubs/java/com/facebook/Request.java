/*
 * Stand-in for the Facebook Android SDK 3.x (com.facebook), which no registry serves.
 * A Graph API request, sent to the server that Session.getGraphUrl names with the session's
 * access token. GET parameters go in the query, POST parameters in a form body.
 */
package com.facebook;

import android.net.Uri;
import android.os.Bundle;

import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * executeAndWait is the only way to run a request here, unlike the SDK, which also offers
 * executeAsync and batching.
 */
public class Request {

    private final Session session;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod method;
    private final Callback callback;

    public Request(Session theSession, String theGraphPath, Bundle theParameters, HttpMethod theMethod, Callback theCallback) {
        this.session = theSession;
        this.graphPath = theGraphPath;
        this.parameters = theParameters == null ? new Bundle() : theParameters;
        this.method = theMethod == null ? HttpMethod.GET : theMethod;
        this.callback = theCallback;
    }

    public static Request newMeRequest(Session theSession, final GraphUserCallback theCallback) {
        return new Request(theSession, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(Response theResponse) {
                JSONObject object = theResponse.getGraphObject();
                theCallback.onCompleted(theResponse.getError() == null && object != null ? new GraphUser(object) : null, theResponse);
            }
        });
    }

    public static Request newMyFriendsRequest(Session theSession, final GraphUserListCallback theCallback) {
        return new Request(theSession, "me/friends", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(Response theResponse) {
                List<GraphUser> users = null;
                JSONObject object = theResponse.getGraphObject();
                JSONArray data = object == null ? null : object.optJSONArray("data");
                if (theResponse.getError() == null && data != null) {
                    users = new ArrayList<GraphUser>();
                    for (int i = 0; i < data.length(); i++) {
                        users.add(new GraphUser(data.optJSONObject(i)));
                    }
                }
                theCallback.onCompleted(users, theResponse);
            }
        });
    }

    public Response executeAndWait() {
        Response response = send();
        if (callback != null) {
            callback.onCompleted(response);
        }
        return response;
    }

    private Response send() {
        // A null session fails here with NullPointerException, unlike the SDK, which sends such a
        // request without an access token.
        Uri.Builder query = new Uri.Builder().appendQueryParameter("access_token", session.getAccessToken());
        Uri.Builder form = new Uri.Builder();
        for (String key : parameters.keySet()) {
            // Every value is sent as its toString text, unlike the SDK, which also accepts bitmaps
            // and byte arrays as attachments.
            Object value = parameters.get(key);
            (method == HttpMethod.GET ? query : form).appendQueryParameter(key, value == null ? "" : value.toString());
        }
        HttpURLConnection connection = null;
        try {
            URL url = new URL(session.getGraphUrl() + "/" + graphPath + "?" + query.build().getEncodedQuery());
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(method.name());
            if (method == HttpMethod.POST) {
                byte[] body = String.valueOf(form.build().getEncodedQuery()).getBytes("UTF-8");
                connection.setDoOutput(true);
                // The body is a URL-encoded form, unlike the SDK, which posts multipart/form-data
                // so that attachments can ride along.
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            JSONObject json = new JSONObject(read(in));
            if (status >= 400) {
                JSONObject error = json.optJSONObject("error");
                return new Response(null, new FacebookRequestError(status, error == null ? "" : error.optString("message")));
            }
            return new Response(json, null);
        } catch (IOException e) {
            return new Response(null, new FacebookRequestError(-1, e.getMessage()));
        } catch (JSONException e) {
            return new Response(null, new FacebookRequestError(-1, e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream theStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while (theStream != null && (count = theStream.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toString("UTF-8");
    }

    public interface Callback {
        void onCompleted(Response theResponse);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser theUser, Response theResponse);
    }

    public interface GraphUserListCallback {
        void onCompleted(List<GraphUser> theUsers, Response theResponse);
    }
}
