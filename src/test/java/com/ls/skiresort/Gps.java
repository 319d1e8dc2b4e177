/*
 * turnOn enables the GPS provider in secure settings, creates the location service and registers
 * its binder, so a bind from the app reaches that instance. It returns the controller so a test
 * can drive the rest of the service's lifecycle. fix builds a GPS location, delivers it through
 * the shadow location manager and runs the main looper, so listeners and delayed work can react.
 */
package com.ls.skiresort;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;

import com.ls.skiresort.domain.location.LocationService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: GPS switched on, the app's location service created and bound as the system would,
 * and fixes handed to it as Android's GPS provider would.
 */
public final class Gps {

    private Gps() {
    }

    public static ServiceController<LocationService> turnOn() {
        Application app = RuntimeEnvironment.getApplication();
        // Writing "gps" to the list of allowed providers makes the settings report GPS as switched
        // on.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "gps");
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create();
        // onBind(null) returns the service's binder, and the shadow hands it to any bindService
        // call for this component.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class), service.get().onBind(null));
        return service;
    }

    /**
     * A fix at the resort's longitude, then the main looper run for theWait milliseconds (at least
     * the service's update interval, or the provider drops the next fix).
     */
    public static void fix(double theLatitude, double theAltitude, float theSpeed, long theWait) throws InterruptedException {
        // Fixes a few milliseconds apart, so that each run's time span holds its own fixes.
        Thread.sleep(3);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(theLatitude);
        location.setLongitude(-105.95);
        location.setAltitude(theAltitude);
        location.setSpeed(theSpeed);
        // Accuracy is 5 metres, and the wall-clock and elapsed-realtime stamps are both taken now,
        // so the fix counts as current.
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        ShadowLooper.idleMainLooper(theWait, TimeUnit.MILLISECONDS);
    }
}
