/*
 * Defines the contract for response parsers: parse consumes the body text, and getResult returns
 * whatever the parse produced. It also offers helpers for reading nullable strings.
 */
package com.ls.trailtap.ws.common;

import org.json.JSONObject;

/**
 * Base of the handlers that parse a JSON response body for a RemoteCommand.
 */
public abstract class JsonHandler {

    public abstract void parse(String json);

    public Object getResult() {
        // Returns null unless a subclass overrides it to expose its parsed value.
        return null;
    }

    protected String optString(String theKey, JSONObject theObject, String theFallback) {
        // isNull is true both for a missing key and for a JSON null value, so both cases give
        // theFallback rather than the text "null".
        if (theObject == null || theObject.isNull(theKey)) {
            return theFallback;
        }
        return theObject.optString(theKey, theFallback);
    }

    protected String optString(String theKey, JSONObject theObject) {
        return optString(theKey, theObject, null);
    }
}
