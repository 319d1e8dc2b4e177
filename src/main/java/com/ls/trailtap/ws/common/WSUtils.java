/*
 * Converts a map of command parameters into either a URL query string or a list of form pairs.
 * Both keep the order in which the map iterates.
 */
package com.ls.trailtap.ws.common;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Turns command parameters into a query string or a form body.
 */
public final class WSUtils {

    private WSUtils() {
    }

    /**
     * "" for no parameters, else "?k=v&k2=v2" with URL-encoded keys and values.
     */
    public static String buildGetStr(Map<String, String> theParams) {
        // A null map and an empty map both give "", so the caller can always append the result to
        // a URL.
        if (theParams == null || theParams.isEmpty()) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : theParams.entrySet()) {
            // "?" comes before the first pair and "&" before each later one. For example, {a:"x
            // y", b:"1"} gives "?a=x+y&b=1".
            result.append(result.length() == 0 ? '?' : '&');
            result.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return result.toString();
    }

    /**
     * Returns an empty list for a null map, never null. Keys and values are passed through
     * unencoded.
     */
    public static List<NameValuePair> buildPostParams(Map<String, String> theParams) {
        List<NameValuePair> result = new ArrayList<NameValuePair>();
        if (theParams != null) {
            for (Map.Entry<String, String> entry : theParams.entrySet()) {
                result.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
        }
        return result;
    }

    private static String encode(String theValue) {
        try {
            // A null key or value is encoded as an empty string, so {a:null} gives "?a=".
            return URLEncoder.encode(theValue == null ? "" : theValue, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available in Java, so this wrapping is reached only in theory.
            throw new IllegalStateException(e);
        }
    }
}
