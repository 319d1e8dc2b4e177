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
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ls.skiresort.AppStart;
import com.ls.skiresort.R;
import com.ls.skiresort.Screens;
import com.ls.skiresort.StandInServer;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.location.LocationService;
import com.ls.skiresort.domain.tracerecord.TraceActivity;
import com.ls.skiresort.domain.tracerecord.widgets.TraceViewGallery;
import com.ls.speedometer.TrackActivity;
import com.ls.speedometer.TrackSessionActivity;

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

    private static void fix(Application theApp, double theLatitude, double theAltitude, float theSpeed) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(theLatitude);
        location.setLongitude(-105.95);
        location.setAltitude(theAltitude);
        location.setSpeed(theSpeed);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) theApp.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void recordingARunDownAndUpStoresTheSessionAndReplaysIt() throws Exception {
        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class, AppStart.run()).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 90);
        app.sendStickyBroadcast(battery);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "gps");
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class), service.get().onBind(null));
        fix(app, 39.64, 3000, 0);

        dashboard.findViewById(R.id.imgTrack).performClick();
        TrackActivity track = Robolectric.buildActivity(TrackActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        CheckBox record = (CheckBox) track.findViewById(R.id.btn_record);
        record.performClick();
        deliverStartedServices(app, service);
        assertTrue(Model.INSTANCE.getSpeedometerProxy().isRecording());

        for (int i = 1; i <= 30; i++) {
            fix(app, 39.64 - i * 0.0002, 3000 - i * 5, 10);
        }
        for (int i = 1; i <= 20; i++) {
            fix(app, 39.634 + i * 0.0002, 2850 + i * 5, 4);
        }
        assertEquals("down, then up with uphill runs counted", "2", ((TextView) track.findViewById(R.id.txt_runs)).getText().toString());
        assertEquals("10 m/s", "22", ((TextView) track.findViewById(R.id.txt_top_speed)).getText().toString());
        assertEquals("150 m down and 95 m up", "803.81FT", ((TextView) track.findViewById(R.id.txt_vertical)).getText().toString());

        record.performClick();
        deliverStartedServices(app, service);
        assertFalse(Model.INSTANCE.getSpeedometerProxy().isRecording());
        assertEquals("49 legs of about 22 m", 1088, Model.INSTANCE.getTrackProxy().getCurrentDayTrack().getDistance(), 1);

        // The sessions screen lists today's track; a tap replays its run from the stored fixes.
        track.findViewById(R.id.btn_session).performClick();
        TrackSessionActivity sessions = Robolectric.buildActivity(TrackSessionActivity.class,
                shadowOf(track).getNextStartedActivity()).setup().get();
        ListView list = (ListView) sessions.findViewById(R.id.list_rec);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        final TraceActivity trace = Robolectric.buildActivity(TraceActivity.class,
                shadowOf(sessions).getNextStartedActivityForResult().intent).setup().visible().get();
        assertTrue("the run's fixes placed on the map", Screens.waitFor(new Screens.Condition() {
            public boolean holds() {
                return ((TraceViewGallery) trace.findViewById(R.id.trace_view_layout)).getAdapter() != null;
            }
        }, 20));
        trace.findViewById(R.id.play_pause_btn).performClick();
        TextView run = (TextView) trace.findViewById(R.id.run_name_label);
        assertEquals("Run 1", run.getText().toString());
        assertTrue("playing", trace.findViewById(R.id.play_pause_btn).isSelected());
    }
}
