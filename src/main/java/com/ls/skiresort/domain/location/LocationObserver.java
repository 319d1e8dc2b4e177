/*
 * Receives each fix together with the tracker's figures, captured when that fix arrived.
 */
package com.ls.skiresort.domain.location;

import android.location.Location;

import com.ls.speedometer.SpeedometerInfo;

/**
 * Told of each new fix, with the session's figures, on the main thread.
 */
public interface LocationObserver {

    void onLocationChanged(Location theLocation, SpeedometerInfo theInfo);
}
