/*
 * Records ski sessions end to end through the track screen and the app's LocationService.
 * startRecording sends a charged-battery broadcast, turns on GPS (keeping the service controller
 * in sService), sends a fix at the resort and presses record. Robolectric does not run started
 * services, so deliverStartedServices must follow every click that starts or stops the service, to
 * pass its intents to that controller. Gps.fix sequences then set the run count, top speed and
 * vertical, which are read from the screen and from the Model proxies. Further tests cover stored
 * runs, replay, sharing and deletion, a challenge upload after ProfileTest.signIn, opening the
 * sessions screen without a bound service, and the battery threshold.
 */
package com.ls.skiresort.ui;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.BatteryManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ls.checkin.CheckInFacade;
import com.ls.requests.challenge.ChallengeVO;
import com.ls.skiresort.AppStart;
import com.ls.skiresort.Extras;
import com.ls.skiresort.Gps;
import com.ls.skiresort.R;
import com.ls.skiresort.Screens;
import com.ls.skiresort.ShippedProfile;
import com.ls.skiresort.StandInServer;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.location.LocationManager;
import com.ls.skiresort.domain.location.LocationService;
import com.ls.skiresort.domain.location.UpdateType;
import com.ls.skiresort.domain.tracerecord.TraceActivity;
import com.ls.skiresort.domain.tracerecord.database.RunVO;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordImageDatasetManager;
import com.ls.skiresort.domain.tracerecord.widgets.TraceView;
import com.ls.skiresort.domain.tracerecord.widgets.TraceViewGallery;
import com.ls.skiresort.ui.fragments.ChallengesFragment;
import com.ls.skiresort.lbs.MMLookup;
import com.ls.skiresort.model.xml.getmaptransformtable.MapTransformTableInfoVO;
import com.ls.skiresort.utils.PointD;
import com.ls.speedometer.TrackActivity;
import com.ls.speedometer.TrackSessionActivity;
import com.ls.speedometer.TrackSettingsActivity;
import com.ls.utils.StreamUtils;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

    /**
     * Shared by every test in the class and set by Gps.turnOn; deliverStartedServices uses it, so
     * GPS has to be turned on before any service intent is delivered.
     */
    private static ServiceController<LocationService> sService;

    /**
     * Empties the application's queue of started-service intents, handing each one to the
     * service's onStartCommand with flags and startId of 0, in the order they were sent.
     */
    private static void deliverStartedServices() {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            sService.withIntent(started).startCommand(0, 0);
        }
    }

    /** The track screen, opened from the dashboard's tile. */
    private static TrackActivity openTrack(MainActivity theDashboard) {
        // Clicks the dashboard's track tile and builds the TrackActivity that the click started.
        theDashboard.findViewById(R.id.imgTrack).performClick();
        return Robolectric.buildActivity(TrackActivity.class, shadowOf(theDashboard).getNextStartedActivity()).setup().get();
    }

    /**
     * Charged, GPS on, a fix at the resort, the app's location service bound: the track screen
     * from the dashboard with recording switched on.
     */
    private static TrackActivity startRecording(MainActivity theDashboard) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Sticky, so a later registerReceiver with a null receiver still reads level 90; that is
        // high enough to record here, but below the 95 set in the last test.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 90));
        sService = Gps.turnOn();
        // A fix at the resort (latitude 39.64, altitude 3000, speed 0) lets recording start.
        Gps.fix(39.64, 3000, 0, 2000);

        TrackActivity track = openTrack(theDashboard);
        track.findViewById(R.id.btn_record).performClick();
        // The record click only queues a service intent; until it is delivered the service does
        // not record and the next assertion would fail.
        deliverStartedServices();
        assertTrue(Model.INSTANCE.getSpeedometerProxy().isRecording());
        return track;
    }

    /** A Pebble watch connected, as the Pebble app's provider tells PebbleKit. */
    public static class ConnectedPebble extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri theUri, String[] theColumns, String theWhere, String[] theArgs, String theOrder) {
            MatrixCursor state = new MatrixCursor(new String[] {"connected"});
            state.addRow(new Object[] {1});
            return state;
        }

        public String getType(Uri theUri) {
            return null;
        }

        public Uri insert(Uri theUri, ContentValues theValues) {
            return null;
        }

        public int delete(Uri theUri, String theWhere, String[] theArgs) {
            return 0;
        }

        public int update(Uri theUri, ContentValues theValues, String theWhere, String[] theArgs) {
            return 0;
        }
    }

    @Test
    public void recordingRunsDownUpAndDownStoresThemAndReplaysThem() throws Exception {
        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class, AppStart.run()).setup().get();
        // Registered under the watch app's provider authority before recording starts, so the
        // app's connection check sees a connected watch.
        Robolectric.buildContentProvider(ConnectedPebble.class).create("com.getpebble.android.provider");
        TrackActivity track = startRecording(dashboard);
        boolean watchApp = false;
        // Every broadcast sent so far is scanned, and |= keeps a match even if later intents
        // differ.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            watchApp |= "com.getpebble.action.app.START".equals(sent.getAction());
        }
        assertTrue("the sports app started on the watch", watchApp);
        for (int i = 1; i <= 30; i++) {
            // 30 fixes, each 0.0002 degrees south (about 22 m) and 5 m lower, at 10 m/s: a 150 m
            // descent.
            Gps.fix(39.64 - i * 0.0002, 3000 - i * 5, 10, 2000);
        }
        for (int i = 1; i <= 20; i++) {
            // The next 20 fixes go back north and 5 m higher each, at 4 m/s, from where the
            // descent ended.
            Gps.fix(39.634 + i * 0.0002, 2850 + i * 5, 4, 2000);
        }
        assertEquals("down, then up with uphill runs counted", "2", ((TextView) track.findViewById(R.id.txt_runs)).getText().toString());
        // 10 m/s is about 22.37 mph, shown as 22.
        assertEquals("10 m/s", "22", ((TextView) track.findViewById(R.id.txt_top_speed)).getText().toString());
        // 150 m plus 95 m is 245 m, and 245 × 3.28084 gives 803.81 ft.
        assertEquals("150 m down and 95 m up", "803.81FT", ((TextView) track.findViewById(R.id.txt_vertical)).getText().toString());
        for (int i = 1; i <= 30; i++) {
            // The third sequence starts at 39.638, one step from where the climb ended, and gives
            // a third run.
            Gps.fix(39.638 - i * 0.0002, 2950 - i * 5, 10, 2000);
        }
        assertEquals("and down again", "3", ((TextView) track.findViewById(R.id.txt_runs)).getText().toString());
        // The recording's state is no broadcast that any app can read; a restarted service takes it back.
        assertNull(RuntimeEnvironment.getApplication().registerReceiver(null, new IntentFilter(Extras.ACTION_UPDATE_SPEEDOMETER_STATE.value())));
        // The distance is read before a refresh; a LocationService created afresh must report the
        // same total, so the state is taken back by the service and not from a broadcast.
        float distance = Model.INSTANCE.getSpeedometerProxy().getSpeedometerInfo().getDistance();
        Model.INSTANCE.getSpeedometerProxy().refreshSpeedometerInfo();
        ServiceController<LocationService> restarted = Robolectric.buildService(LocationService.class).create();
        assertEquals(distance, restarted.get().getTrackInfo().getDistance(), 0.01);
        // The extra service instance is destroyed so that only sService stays running.
        restarted.destroy();

        track.findViewById(R.id.btn_record).performClick();
        // The stop click's service intent must be delivered too, or recording would stay on.
        deliverStartedServices();
        assertFalse(Model.INSTANCE.getSpeedometerProxy().isRecording());
        // After the recording, the map's slower interval is sent again.
        LocationManager.INSTANCE.changeUpdateInterval(UpdateType.MAP);
        // The next queued service intent carries the map's 5000 interval, sent again once
        // recording has stopped.
        assertEquals(5000, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getIntExtra(Extras.UPDATE_INTERVAL.value(), 0));
        // Consecutive fixes are 0.0002 degrees of latitude apart, about 22.2 m, so 79 legs give
        // about 1754 m, within 1.
        assertEquals("79 legs of about 22 m", 1754, Model.INSTANCE.getTrackProxy().getCurrentDayTrack().getDistance(), 1);
        List<RunVO> stored = Model.INSTANCE.getTraceProxy().getRuns();
        // Three runs, each stored once, and all completed, including the third, which was still
        // open when recording stopped.
        assertEquals("each run once", 3, stored.size());
        for (RunVO run : stored) {
            assertTrue("the last one too", run.isCompleted());
        }

        // The sessions screen lists today's track; a tap replays its run from the stored fixes.
        track.findViewById(R.id.btn_session).performClick();
        // The sessions screen is built from the intent the session button started.
        TrackSessionActivity sessions = Robolectric.buildActivity(TrackSessionActivity.class,
                shadowOf(track).getNextStartedActivity()).setup().get();
        ListView list = (ListView) sessions.findViewById(R.id.list_rec);
        // One row for today's track, showing its 3 runs.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("3", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_runs)).getText().toString());
        // A row click starts TraceActivity for a result; its intent is taken from that queue.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        final TraceActivity trace = Robolectric.buildActivity(TraceActivity.class,
                shadowOf(sessions).getNextStartedActivityForResult().intent).setup().visible().get();
        // The gallery's adapter is set only after the stored fixes are loaded and placed, so the
        // test waits for it.
        assertTrue("the run's fixes placed on the map", Screens.waitFor(new Screens.Condition() {
            public boolean holds() {
                return ((TraceViewGallery) trace.findViewById(R.id.trace_view_layout)).getAdapter() != null;
            }
        }, 20));
        // The shipped table is a plain 5 x 5 grid: between its points each fix lands where it is.
        TraceView map = ((TraceViewGallery) trace.findViewById(R.id.trace_view_layout)).getCurrentMap();
        // Each fix must land at y = 1 − (latitude − 39.60) / 0.08, so 39.60 maps to 1, 39.68 to 0
        // and 39.64 to 0.5.
        for (TraceRecordImageDatasetManager.SubtraceVO subtrace : map.getSubtraces()) {
            for (TraceRecordImageDatasetManager.MapLocationVO fix : subtrace.getLocations()) {
                assertEquals(1 - (fix.getLocation().getLatitude() - 39.60) / 0.08, fix.getTransformedLocation().y, 0.001);
            }
        }
        // The transform table is fetched for the map currently shown and checked directly through
        // CheckInFacade.
        MapTransformTableInfoVO table = TraceRecordImageDatasetManager.getMapInfos(Collections.singletonList(map.getMapId())).get(map.getMapId());
        // A point between grid nodes: latitude 39.6591 gives y = 1 − 0.0591 / 0.08 ≈ 0.261, the
        // same straight-line rule as for the fixes.
        PointD between = CheckInFacade.INSTANCE.translateLocation(39.6591, -105.9694, table);
        assertEquals(0.306, between.x, 0.001);
        assertEquals(0.261, between.y, 0.001);
        // A point near the corner that has no map position is not a normal point.
        assertFalse("nearest to the off-map corner", MMLookup.isNormalPoint(CheckInFacade.INSTANCE.translateLocation(39.601, -105.999, table)));
        // Play starts with the first run; the selected state on the button marks playback.
        trace.findViewById(R.id.play_pause_btn).performClick();
        TextView run = (TextView) trace.findViewById(R.id.run_name_label);
        assertEquals("Run 1", run.getText().toString());
        assertTrue("playing", trace.findViewById(R.id.play_pause_btn).isSelected());
        // Playback clears the selection when it reaches the end, so the test waits for that.
        assertTrue("played to the end", Screens.waitFor(new Screens.Condition() {
            public boolean holds() {
                return !trace.findViewById(R.id.play_pause_btn).isSelected();
            }
        }, 60));
        // Two next clicks move from Run 1 to Run 3, after which next is disabled, since there are
        // three runs.
        trace.findViewById(R.id.next_run_btn).performClick();
        trace.findViewById(R.id.next_run_btn).performClick();
        assertEquals("Run 3", run.getText().toString());
        assertFalse("the last of three", trace.findViewById(R.id.next_run_btn).isEnabled());
        // E-mailed: the KML and the map's crop, at the crop's size.
        shadowOf(trace).clearNextStartedActivities();
        // Earlier started activities were cleared just before this, so the activity waited for
        // next can only come from the share.
        shadowOf(trace).clickMenuItem(R.id.action_share);
        ShadowLooper.idleMainLooper();
        // The share menu opens a dialog after the looper runs; its item at index 2 is the one that
        // leads to the e-mail chooser.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertTrue("the e-mail with the KML", Screens.waitFor(new Screens.Condition() {
            public boolean holds() {
                return shadowOf(trace).peekNextStartedActivity() != null;
            }
        }, 20));
        // The chooser wraps the mail intent in EXTRA_INTENT, and its attachments are in
        // EXTRA_STREAM.
        Intent mail = shadowOf(trace).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        List<Uri> attached = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, attached.size());
        assertEquals("the KML handed out by the app's provider, as a file address can't be", "content", attached.get(0).getScheme());
        // The KML is read back through the content resolver, as the mail app would, and must
        // contain a kml element.
        assertTrue(StreamUtils.convertIStoString(trace.getContentResolver().openInputStream(attached.get(0))).contains("<kml"));
        TraceViewGallery gallery = (TraceViewGallery) trace.findViewById(R.id.trace_view_layout);
        // The crop is saved to the cache directory; each side must be the smaller of the map's
        // size and the gallery's size.
        Bitmap screenshot = BitmapFactory.decodeFile(new File(trace.getCacheDir(), "trace_screenshot.jpg").getPath());
        assertEquals(Math.min(gallery.getCurrentMap().getMapWidth(), gallery.getWidth()), screenshot.getWidth());
        assertEquals(Math.min(gallery.getCurrentMap().getMapHeight(), gallery.getHeight()), screenshot.getHeight());
        // Deleting the played run drops it and its fixes from the store.
        final int runs = Model.INSTANCE.getTraceProxy().getRuns().size();
        // The counts of runs and stored fixes are taken before deleting, so later checks are
        // relative to them.
        final int fixes = Model.INSTANCE.getTraceProxy().getAllLightLocations().size();
        shadowOf(trace).clickMenuItem(R.id.action_delete_run);
        // runsLeft also waits for the progress dialog to go, so the next click acts on the run
        // then shown.
        assertTrue(Screens.waitFor(runsLeft(trace, runs - 1), 20));
        assertTrue("its fixes too", Model.INSTANCE.getTraceProxy().getAllLightLocations().size() < fixes);
        // The first run deleted, the next one is played, so the second delete takes that one.
        trace.findViewById(R.id.previous_run_btn).performClick();
        // Two more deletions, each waited for in turn, bring the store down from runs − 2 to runs
        // − 3, which is zero with the three runs here.
        for (final int left : new int[] {runs - 2, runs - 3}) {
            shadowOf(trace).clickMenuItem(R.id.action_delete_run);
            assertTrue(Screens.waitFor(runsLeft(trace, left), 20));
        }
    }

    /**
     * The store holds that many runs and the screen has taken the deletion in (its progress
     * dialog is gone), so the next click acts on the run now shown.
     */
    private static Screens.Condition runsLeft(final TraceActivity theTrace, final int theRuns) {
        // Both parts are checked on each poll: the store count and the progress dialog tag being
        // gone.
        return new Screens.Condition() {
            public boolean holds() {
                return Model.INSTANCE.getTraceProxy().getRuns().size() == theRuns
                        && theTrace.getSupportFragmentManager().findFragmentByTag("progress_dialog") == null;
            }
        };
    }

    @Test
    public void aRunPastAChallengeUploadsTheStatsNotifiesAndSharesItsPicture() throws Exception {
        // A signed-in user is needed for the upload; the server reports that user's stats as user
        // 1001 in the stats path.
        ProfileTest.signIn();
        // The dashboard is built without the start intent, reusing the state the sign-in left
        // behind.
        TrackActivity track = startRecording(Robolectric.buildActivity(MainActivity.class).setup().get());
        // "Vertical mile": 30 drops of 60 m pass 5280 ft.
        for (int i = 1; i <= 30; i++) {
            // Each fix drops 60 m at 10 m/s; the total passes a vertical mile of 5280 ft.
            Gps.fix(39.64 - i * 0.0002, 3000 - i * 60, 10, 2000);
        }
        // A one-element array lets the anonymous condition hand the fetched JSON back to the test.
        final JSONObject[] uploaded = new JSONObject[1];
        assertTrue("the stats on the server", Screens.waitFor(new Screens.Condition() {
            public boolean holds() {
                try {
                    // Each poll fetches the stats again; any exception is rethrown as an
                    // AssertionError, so the wait fails at once instead of retrying.
                    HttpURLConnection stats = (HttpURLConnection) new URL("http://127.0.0.1:" + StandInServer.PORT
                            + "/api/users/1001/resort/42/stats.json").openConnection();
                    stats.setRequestProperty("Authorization", "Basic " + Base64.encodeToString("skiresort:skiresort".getBytes(), Base64.NO_WRAP));
                    uploaded[0] = new JSONObject(StreamUtils.convertIStoString(stats.getInputStream()));
                    return uploaded[0].getDouble("max_vertical") > 0;
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        }, 20));
        // 1620 m × 3.28084 ≈ 5315 ft, within 1.
        assertEquals("1620 m in feet", 5315, uploaded[0].getDouble("max_vertical"), 1);
        // 10 m/s × 2.23694 ≈ 22.37 mph.
        assertEquals("10 m/s in mph", 22.37, uploaded[0].getDouble("max_speed"), 0.01);
        assertEquals(1, uploaded[0].getInt("runs"));
        NotificationManager notifications = (NotificationManager) track.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification posted is the challenge-completed one, checked by its ticker
        // text.
        assertEquals("Challenge completed!", shadowOf(notifications).getAllNotifications().get(0).tickerText.toString());

        // Shared from the profile's challenges: its message drawn as a picture, posted to Facebook.
        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The profile opens straight away, since the user is already signed in from the start of
        // this test.
        dashboard.findViewById(R.id.imgProfile).performClick();
        final FeedbackTabsActivity profile = Robolectric.buildActivity(FeedbackTabsActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        ((ViewPager) profile.findViewById(R.id.pagerFragmentsHolder)).setCurrentItem(1, false);
        // A one-element array carries the share button found inside the condition back to the
        // test.
        final View[] shareButton = new View[1];
        assertTrue("the server's two challenges, the completed one with its share", Screens.waitFor(new Screens.Condition() {
            public boolean holds() {
                ExpandableListView challenges = (ExpandableListView) profile.findViewById(R.id.pullRefreshExpandableListChallenges);
                ExpandableListAdapter adapter = challenges == null ? null : challenges.getExpandableListAdapter();
                // The null check stops the loop when the adapter is missing; the share button is
                // taken from a fresh view of the last completed challenge group, built by
                // getGroupView with no convertView.
                for (int i = 0; adapter != null && i < adapter.getGroupCount(); i++) {
                    Object group = adapter.getGroup(i);
                    if (group instanceof ChallengeVO && ((ChallengeVO) group).isCompleted()) {
                        shareButton[0] = adapter.getGroupView(i, false, null, challenges).findViewById(R.id.btnShare);
                    }
                }
                return adapter.getGroupCount() == 3 && shareButton[0] != null && shareButton[0].getVisibility() == View.VISIBLE;
            }
        }, 30));
        // The share click opens a dialog of share targets once the looper has run.
        shareButton[0].performClick();
        ShadowLooper.idleMainLooper();
        // A refresh still running when the target is picked is cancelled, and its progress ends.
        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) profile.findViewById(R.id.pullRefreshExpandableListChallenges).getParent();
        // A refresh is started on the challenges fragment while the dialog is open, so choosing a
        // target has a running refresh to cancel.
        for (Fragment tab : profile.getSupportFragmentManager().getFragments()) {
            if (tab instanceof ChallengesFragment) {
                refresh.setRefreshing(true);
                ((ChallengesFragment) tab).onRefresh();
            }
        }
        // Choosing the first target must end the refresh, and the test waits until the spinner
        // stops.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(Screens.waitFor(new Screens.Condition() {
            public boolean holds() {
                return !refresh.isRefreshing();
            }
        }, 30));
        // The picture is saved in the cache directory; 24 dp of padding are converted to pixels
        // with the screen density.
        Bitmap picture = BitmapFactory.decodeFile(new File(profile.getCacheDir(), "completed_challenge.jpg").getPath());
        float padding = 24 * profile.getResources().getDisplayMetrics().density;
        assertTrue("the message inside its padding, at most the screen's width", picture.getWidth() > 2 * padding
                && picture.getWidth() <= profile.getResources().getDisplayMetrics().widthPixels && picture.getHeight() > 2 * padding);
        // ShareActivity is built from the intent the profile started after a target was chosen.
        final ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().visible().get();
        assertTrue("the picture to share loaded", Screens.waitFor(new Screens.Condition() {
            public boolean holds() {
                return ((ImageView) share.findViewById(R.id.imgImage)).getDrawable() != null;
            }
        }, 30));
        // The loaded drawable's height equals the saved picture's height, so the picture is shown
        // at its own size.
        assertEquals(picture.getHeight(), ((ImageView) share.findViewById(R.id.imgImage)).getDrawable().getIntrinsicHeight());
        ((EditText) share.findViewById(R.id.editMessage)).setText("Done it");
        // Sending posts the message with the picture; the activity finishes when that is done,
        // then the posted toast is shown.
        shadowOf(share).clickMenuItem(R.id.action_send);
        assertTrue(Screens.waitFor(new Screens.Condition() {
            public boolean holds() {
                return share.isFinishing();
            }
        }, 30));
        assertEquals(share.getString(R.string.message_posted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSessionsOpenBeforeTheServiceConnects() throws Exception {
        ShippedProfile.load();
        Application app = RuntimeEnvironment.getApplication();
        // LocationService is declared unbindable, so binding fails, and the sessions screen must
        // still open.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, LocationService.class));
        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class).setup().get();
        TrackActivity track = openTrack(dashboard);
        track.findViewById(R.id.btn_session).performClick();
        assertEquals(TrackSessionActivity.class.getName(), shadowOf(track).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSettingsBatteryLevelStopsARecordingFromStarting() throws Exception {
        ShippedProfile.load();
        Application app = RuntimeEnvironment.getApplication();
        // GPS is turned on so that sService is set before recording is tried.
        sService = Gps.turnOn();
        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class).setup().get();
        TrackActivity track = openTrack(dashboard);
        shadowOf(track).clickMenuItem(R.id.action_settings);
        TrackSettingsActivity settings = Robolectric.buildActivity(TrackSettingsActivity.class,
                shadowOf(track).getNextStartedActivity()).setup().get();
        ((SeekBar) settings.findViewById(R.id.bar_battery)).setProgress(95);
        // Moving the seek bar to 95 stores 95 as the proxy's battery level threshold.
        assertEquals(95, Model.INSTANCE.getSpeedometerProxy().getBatteryLevel());

        // A sticky battery level of 90, below the 95 threshold.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 90));
        CheckBox record = (CheckBox) track.findViewById(R.id.btn_record);
        // The click is refused: the box stays unchecked, nothing records, and the toast starts
        // with the low-battery text.
        record.performClick();
        assertFalse(record.isChecked());
        assertFalse(Model.INSTANCE.getSpeedometerProxy().isRecording());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Battery is too low"));
    }
}
