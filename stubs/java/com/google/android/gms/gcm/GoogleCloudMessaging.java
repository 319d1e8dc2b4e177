/*
 * Stand-in for Google Play services' GoogleCloudMessaging, which no registry serves.
 * There is no push server here, so registration always fails with an IOException.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {

    private GoogleCloudMessaging() {
    }

    public static GoogleCloudMessaging getInstance(Context theContext) {
        // A new object on every call, where Play services hands back one shared instance.
        return new GoogleCloudMessaging();
    }

    public String register(String... theSenderIds) throws IOException {
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }
}
