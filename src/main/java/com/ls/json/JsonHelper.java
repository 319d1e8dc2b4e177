/*
 * Reads fields of check-in answers with defaults instead of exceptions: "" for text, 0 for numbers
 * and false for flags, which also holds when the object itself is null.
 */
package com.ls.json;

import org.json.JSONObject;

/**
 * Lenient readers of JSON fields for the check-in API answers.
 */
public final class JsonHelper {

    private JsonHelper() {
    }

    /**
     * The field as text, "" when it is missing or null.
     */
    public static String getValue(JSONObject theObject, String theKey) {
        // isNull is true both for a missing key and for an explicit JSON null, so either gives "".
        if (theObject == null || theObject.isNull(theKey)) {
            return "";
        }
        return theObject.optString(theKey, "");
    }

    public static String parseString(JSONObject theObject, String theKey) {
        return getValue(theObject, theKey);
    }

    public static int parseInt(JSONObject theObject, String theKey) {
        // A missing or non-numeric field gives 0.
        return theObject == null ? 0 : theObject.optInt(theKey, 0);
    }

    public static boolean parseBoolean(JSONObject theObject, String theKey) {
        return theObject != null && theObject.optBoolean(theKey, false);
    }
}
