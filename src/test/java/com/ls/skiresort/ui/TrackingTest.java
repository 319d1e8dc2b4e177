package com.ls.skiresort.ui;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ls.skiresort.AppStart;
import com.ls.skiresort.R;
import com.ls.skiresort.StandInServer;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.location.LocationService;
import com.ls.speedometer.TrackActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recording a session on the track screen, from the dashboard, through the app's location
 * service; the test hands the service the intents and the fixes that the system would.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StandInServer.stop();
    }

    private static void deliverStartedServices(Application theApp, ServiceController<LocationService> theService) {
        Intent started;
        while ((started = shadowOf(theApp).getNextStartedService()) != null) {
            theService.withIntent(started).startCommand(0, 0);
        }
    }

    private static void fix(Application theApp, double theLatitude, double theAltitude, float theSpeed, long theTime) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(theLatitude);
        location.setLongitude(-105.95);
        location.setAltitude(theAltitude);
        location.setSpeed(theSpeed);
        location.setAccuracy(5);
        location.setTime(theTime);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) theApp.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void recordingARunAddsItToTodaysTrack() throws Exception {
        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class, AppStart.run()).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 90);
        app.sendStickyBroadcast(battery);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "gps");
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class), service.get().onBind(null));
        long time = System.currentTimeMillis();
        fix(app, 39.64, 3000, 0, time);

        dashboard.findViewById(R.id.imgTrack).performClick();
        TrackActivity track = Robolectric.buildActivity(TrackActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        CheckBox record = (CheckBox) track.findViewById(R.id.btn_record);
        record.performClick();
        deliverStartedServices(app, service);
        assertTrue(Model.INSTANCE.getSpeedometerProxy().isRecording());

        for (int i = 1; i <= 30; i++) {
            fix(app, 39.64 - i * 0.0002, 3000 - i * 5, 10, time + i * 2000);
        }
        assertEquals("one run down", "1", ((TextView) track.findViewById(R.id.txt_runs)).getText().toString());

        record.performClick();
        deliverStartedServices(app, service);
        assertFalse(Model.INSTANCE.getSpeedometerProxy().isRecording());
        assertEquals("the run's 29 legs of about 22 m", 644, Model.INSTANCE.getTrackProxy().getCurrentDayTrack().getDistance(), 1);
    }
}
