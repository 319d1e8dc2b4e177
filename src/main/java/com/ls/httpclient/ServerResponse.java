/*
 * Immutable pair of status and body. RemoteCommand passes a JSONObject as the data, so readers
 * cast it.
 */
package com.ls.httpclient;

/**
 * A server's answer: its HTTP status and the parsed body.
 */
public class ServerResponse {

    private final int statusCode;
    private final Object data;

    public ServerResponse(int theStatusCode, Object theData) {
        this.statusCode = theStatusCode;
        this.data = theData;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Object getData() {
        return data;
    }
}
