/*
 * Lets a bound screen reach the LocationService directly and register or drop its fix observer
 * under a key, by passing those calls through to the service.
 */
package com.ls.skiresort.domain.location;

import android.os.Binder;

/**
 * What a bound screen gets of the location service: the service, and a place to register for
 * its fixes.
 */
public class LocationBinder extends Binder {

    private final LocationService mService;

    public LocationBinder(LocationService theService) {
        mService = theService;
    }

    /**
     * The observer is held by the service until removed. Adding a second one under an existing key
     * replaces the first.
     */
    public void addLocationObserver(String theKey, LocationObserver theObserver) {
        mService.addObserver(theKey, theObserver);
    }

    public void removeLocationObserver(String theKey) {
        mService.removeObserver(theKey);
    }

    public LocationService getLocationService() {
        return mService;
    }
}
