/*
 * Stand-in for the Facebook Android SDK 3.x (com.facebook), which no registry serves.
 */
package com.facebook;

/**
 * Lacks the SDK's DELETE.
 */
public enum HttpMethod {
    GET,
    POST
}
