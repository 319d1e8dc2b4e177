/*
 * Stand-in for the Facebook Android SDK 3.x (com.facebook), which no registry serves.
 * Only the listener type of the old asynchronous runner is used.
 */
package com.facebook.android;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Has no constructor or request methods, unlike the SDK's runner.
 */
public class AsyncFacebookRunner {

    public interface RequestListener {
        void onComplete(String theResponse, Object theState);

        void onIOException(IOException theException, Object theState);

        void onFileNotFoundException(FileNotFoundException theException, Object theState);

        void onMalformedURLException(MalformedURLException theException, Object theState);

        void onFacebookError(FacebookError theError, Object theState);
    }
}
