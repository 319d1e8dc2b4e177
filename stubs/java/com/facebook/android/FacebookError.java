/*
 * Stand-in for the Facebook Android SDK 3.x (com.facebook), which no registry serves.
 * An error reported by Facebook; unchecked, as callers catch it beside checked exceptions.
 */
package com.facebook.android;

/**
 * Lacks the SDK's error code and type.
 */
public class FacebookError extends RuntimeException {

    public FacebookError(String theMessage) {
        super(theMessage);
    }
}
