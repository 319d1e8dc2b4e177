/*
 * Stand-in for the Facebook Android SDK 3.x (com.facebook), which no registry serves.
 * A Graph user: its JSON object as the server sent it.
 */
package com.facebook.model;

import org.json.JSONObject;

/**
 * A class here, while the SDK's GraphUser is an interface with typed getters.
 */
public class GraphUser {

    private final JSONObject innerObject;

    public GraphUser(JSONObject theInnerObject) {
        this.innerObject = theInnerObject;
    }

    public JSONObject getInnerJSONObject() {
        return innerObject;
    }
}
