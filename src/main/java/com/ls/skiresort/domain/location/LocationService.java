/*
 * Runs as a sticky Android service that asks the LocationManager for GPS fixes. The interval comes
 * from the stored update type and can be changed by an ACTION_UPDATE intent. Every fix is stored
 * in the static currentLocation and passed to the LocationTracker while a session records. Bound
 * observers then get it on the main looper, after which the service checks whether to offer the
 * check-in. Start and stop intents switch recording on and off. The observer map is shared between
 * the binder's callers and the posted delivery, so both use the service's monitor.
 */
package com.ls.skiresort.domain.location;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.ls.checkin.AppPref;
import com.ls.checkin.CheckInFacade;
import com.ls.logger.L;
import com.ls.skiresort.Extras;
import com.ls.skiresort.config.Model;
import com.ls.speedometer.SpeedometerInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Listens to the GPS, keeps the latest fix, hands fixes to the tracker while a session records,
 * and tells the bound screens of each fix. It offers the check-in when the user arrives at the
 * resort, and tells the map when the GPS is switched off.
 */
public class LocationService extends Service implements LocationListener {

    /**
     * Static and read by other code. It stays null until the first fix and keeps its last value
     * after the service is destroyed.
     */
    public static Location currentLocation;
    /**
     * True from onCreate until onDestroy.
     */
    public static boolean isAlive;

    /**
     * Insertion-ordered, so observers are told in the order they first registered. It is guarded
     * by this service's monitor.
     */
    private final Map<String, LocationObserver> mObservers = new LinkedHashMap<String, LocationObserver>();
    private final Handler mMainThread = new Handler(Looper.getMainLooper());
    private LocationBinder mBinder;
    private LocationTracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        isAlive = true;
        mBinder = new LocationBinder(this);
        mTracker = new LocationTracker();
        // Tracker state saved by the speedometer proxy is restored before updates begin, so fixes
        // after a restart continue the earlier session.
        Intent state = Model.INSTANCE.getSpeedometerProxy().getState();
        if (state != null) {
            mTracker.restoreState(state);
        }
        requestUpdates(intervalFor(Model.INSTANCE.getSpeedometerProxy().getUpdateType()));
    }

    @Override
    public int onStartCommand(Intent theIntent, int theFlags, int theStartId) {
        // After a sticky restart the system may pass a null intent. It then falls through to
        // START_STICKY with no action taken.
        String action = theIntent == null ? null : theIntent.getAction();
        if (Extras.ACTION_UPDATE.value().equals(action)) {
            // When the extra is missing, the NORMAL interval of 15000 ms is used.
            requestUpdates(theIntent.getIntExtra(Extras.UPDATE_INTERVAL.value(), intervalFor(UpdateType.NORMAL)));
        } else if (Extras.ACTION_START_RECORD.value().equals(action)) {
            mTracker.startSession();
        } else if (Extras.ACTION_STOP_RECORD.value().equals(action)) {
            mTracker.stopSession();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent theIntent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        isAlive = false;
        locationManager().removeUpdates(this);
        super.onDestroy();
    }

    public SpeedometerInfo getTrackInfo() {
        return mTracker.getSpeedometerInfo();
    }

    synchronized void addObserver(String theKey, LocationObserver theObserver) {
        mObservers.put(theKey, theObserver);
    }

    synchronized void removeObserver(String theKey) {
        mObservers.remove(theKey);
    }

    /**
     * The interval is in milliseconds: TRACK is 1000, MAP is 5000, and NORMAL or anything else is
     * 15000.
     */
    private static int intervalFor(UpdateType theType) {
        switch (theType) {
            case TRACK:
                return 1000;
            case MAP:
                return 5000;
            default:
                return 15000;
        }
    }

    private android.location.LocationManager locationManager() {
        return (android.location.LocationManager) getSystemService(LOCATION_SERVICE);
    }

    private void requestUpdates(int theInterval) {
        android.location.LocationManager manager = locationManager();
        // Dropping the earlier request first means that repeated calls never leave two
        // registrations running.
        manager.removeUpdates(this);
        try {
            // The minimum distance is 0, so the interval alone decides how often fixes arrive.
            manager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, theInterval, 0, this, Looper.getMainLooper());
        } catch (RuntimeException e) {
            // No GPS provider, or no permission for it: the service waits without fixes.
            L.e(e.getMessage());
        }
    }

    @Override
    public void onLocationChanged(final Location theLocation) {
        currentLocation = theLocation;
        // Fixes are passed to the tracker only while a session records. currentLocation is updated
        // either way.
        if (mTracker.isRecording()) {
            mTracker.onLocationChanged(theLocation);
        }
        // The figures are captured now, so observers see the state that belongs to this fix even
        // if the tracker changes before the post runs.
        final SpeedometerInfo info = mTracker.getSpeedometerInfo();
        mMainThread.post(new Runnable() {
            @Override
            public void run() {
                LocationObserver[] observers;
                synchronized (LocationService.this) {
                    // The observers are copied under the lock and called outside it. An observer
                    // can therefore add or remove itself during its callback without a
                    // ConcurrentModificationException.
                    observers = mObservers.values().toArray(new LocationObserver[0]);
                }
                for (LocationObserver observer : observers) {
                    observer.onLocationChanged(theLocation, info);
                }
            }
        });
        // Checked on every fix, so the offer is broadcast again on each fix until the dialog is
        // marked shown or the user checks in.
        offerCheckIn(theLocation);
    }

    private void offerCheckIn(Location theLocation) {
        // The cheap preference checks come before the resort-location test, which only runs when
        // both pass.
        if (!AppPref.wasCheckinDialogShowed() && !AppPref.isCheckedInToday(this)
                && CheckInFacade.INSTANCE.isUserAtResort(theLocation, this)) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Extras.ACTION_SHOW_CHECKIN_DIALOG.value()));
        }
    }

    @Override
    public void onProviderDisabled(String theProvider) {
        // Only the GPS provider matters, since it is the only one requested. Other providers going
        // off are ignored.
        if (android.location.LocationManager.GPS_PROVIDER.equals(theProvider)) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Extras.ACTION_UPDATE_MAP.value()));
        }
    }

    @Override
    public void onProviderEnabled(String theProvider) {
    }

    @Override
    public void onStatusChanged(String theProvider, int theStatus, Bundle theExtras) {
    }
}
