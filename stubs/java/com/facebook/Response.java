/*
 * Stand-in for the Facebook Android SDK 3.x (com.facebook), which no registry serves.
 * The answer to a Graph request: its JSON object, or an error.
 */
package com.facebook;

import org.json.JSONObject;

/**
 * Package-private here, returning a JSONObject; the SDK's getGraphObject is public and returns a
 * GraphObject.
 */
public class Response {

    private final JSONObject graphObject;
    private final FacebookRequestError error;

    Response(JSONObject theGraphObject, FacebookRequestError theError) {
        this.graphObject = theGraphObject;
        this.error = theError;
    }

    public FacebookRequestError getError() {
        return error;
    }

    JSONObject getGraphObject() {
        return graphObject;
    }
}
