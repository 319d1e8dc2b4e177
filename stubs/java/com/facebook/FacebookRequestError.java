/*
 * Stand-in for the Facebook Android SDK 3.x (com.facebook), which no registry serves.
 * The error of a failed Graph request.
 */
package com.facebook;

/**
 * Only status and message are kept, unlike the SDK class, which also gives error code and type.
 */
public class FacebookRequestError {

    private final int statusCode;
    private final String errorMessage;

    public FacebookRequestError(int theStatusCode, String theErrorMessage) {
        this.statusCode = theStatusCode;
        this.errorMessage = theErrorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "{HttpStatus: " + statusCode + ", errorMessage: " + errorMessage + "}";
    }
}
