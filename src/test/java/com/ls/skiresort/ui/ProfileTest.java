/*
 * Drives the profile screen in Robolectric, one activity at a time: each click's started intent is
 * taken from the shadow and built by hand into the next activity. The sign-in request is answered
 * with RESULT_OK, and the test then waits until the name fetched from StandInServer reaches the
 * screen. signIn is static, so TrackingTest reuses it to reach a signed-in state. The test first
 * posts a friend's check-in and location straight to the server, which gives the who's-here list
 * and the friends map layer exactly one person. Gps fixes then decide whether checking in is
 * allowed.
 */
package com.ls.skiresort.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.LoginActivity;
import com.ls.checkin.AppPref;
import com.ls.skiresort.AppStart;
import com.ls.skiresort.Gps;
import com.ls.skiresort.R;
import com.ls.skiresort.Screens;
import com.ls.skiresort.StandInServer;
import com.ls.skiresort.ui.multimaps.MapPagerAdapter;
import com.ls.widgets.map.MapWidget;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile screen, from the dashboard, through the Facebook sign-in stand-in and the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * One minute in milliseconds, passed as the last argument of every Gps.fix call in this file.
     */
    private static final long MINUTE = 60000;

    /** A fresh server for each test, whose first sign-in is the data's first user. */
    @Before
    public void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StandInServer.stop();
    }

    /**
     * From the dashboard through the Facebook sign-in stand-in, until the profile shows the user.
     */
    static FeedbackTabsActivity signIn() throws Exception {
        // setup() runs create, start and resume, so the dashboard's views exist and accept clicks
        // on the next line.
        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class, AppStart.run()).setup().get();
        dashboard.findViewById(R.id.imgProfile).performClick();
        // Robolectric never launches a started activity by itself, so the intent the dashboard
        // started is read from its shadow and built here; every later hop works the same way.
        ProfileLoginActivity login = Robolectric.buildActivity(ProfileLoginActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.btnLogin).performClick();
        final FeedbackTabsActivity profile = Robolectric.buildActivity(FeedbackTabsActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();

        // The sign-in request is started asynchronously, so the test polls for it; peek leaves it
        // queued for the getNextStartedActivityForResult call that follows.
        Screens.waitFor(new Screens.Condition() {
            public boolean holds() {
                return shadowOf(profile).peekNextStartedActivityForResult() != null;
            }
        }, 10);
        ShadowActivity.IntentForResult signIn = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), signIn.intent.getComponent().getClassName());
        // The request code is checked as it stands, since the screen's result handling sees the
        // same code when receiveResult answers this intent.
        assertEquals(331, signIn.requestCode);
        // An OK result with no data intent stands for a completed sign-in; the profile then goes
        // on to fetch the user from the server.
        shadowOf(profile).receiveResult(signIn.intent, Activity.RESULT_OK, null);

        // The name only appears after a network round trip, so the view is looked up again on each
        // poll; it can still be null before the tab is inflated.
        assertTrue("the user's name from the Graph", Screens.waitFor(new Screens.Condition() {
            public boolean holds() {
                TextView name = (TextView) profile.findViewById(R.id.txtName);
                return name != null && "Alex Skier".equals(name.getText().toString());
            }
        }, 30));
        // The profile activity stays alive, so callers can keep using its views and pager.
        return profile;
    }

    /** A call to the check-in API from the friend's phone. */
    private static void fromFriendsPhone(String thePath, String theForm) throws Exception {
        // Posts to the check-in API as another user, without going through the app, so the server
        // already holds data that the app must later show.
        HttpURLConnection call = (HttpURLConnection) new URL("http://127.0.0.1:" + StandInServer.PORT + "/api" + thePath).openConnection();
        // NO_WRAP keeps the Base64 credentials on one line; a trailing newline would break the
        // header value.
        call.setRequestProperty("Authorization", "Basic " + Base64.encodeToString("skiresort:skiresort".getBytes(), Base64.NO_WRAP));
        call.setDoOutput(true);
        call.getOutputStream().write(theForm.getBytes());
        // Reading the response code completes the request, and anything but 200 fails the test
        // before the app is even involved.
        assertEquals(200, call.getResponseCode());
    }

    @Test
    public void signingInShowsTheProfileChecksInOnlyAtTheResortAndListsFriendsThereAndOnTheMap() throws Exception {
        // The friend (user 1002) checks in at resort 42 before sign-in, so the who's-here list
        // later holds exactly this one person.
        fromFriendsPhone("/users/1002/checkins.json", "resort_id=42&fname=Blake&lname=Rider");

        final FeedbackTabsActivity profile = signIn();

        // GPS fixes through the app's location service: first outside the resort, then in it.
        Gps.turnOn();
        final View checkIn = profile.findViewById(R.id.btnCheckIn);
        // Latitude 40.5 lies outside the resort, so the click is refused with the
        // must-be-at-the-resort toast and the button stays visible.
        Gps.fix(40.5, 0, 0, MINUTE);
        checkIn.performClick();
        assertEquals(profile.getString(R.string.msg_you_must_be_at_the_resort), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, checkIn.getVisibility());

        // Latitude 39.64 is inside the resort; the fix alone, with no click, makes the app offer
        // check-in and records that in AppPref.
        Gps.fix(39.64, 0, 0, MINUTE);
        assertTrue("arriving at the resort offers the check-in", AppPref.wasCheckinDialogShowed());
        checkIn.performClick();
        // Check-in goes through the server, so the test waits for the button to be hidden, which
        // the screen does once the call succeeds.
        assertTrue("checked in", Screens.waitFor(new Screens.Condition() {
            public boolean holds() {
                return checkIn.getVisibility() == View.GONE;
            }
        }, 30));
        // The counter text comes back from the server, and 1 shows the check-in was stored once.
        assertEquals("the server counts it", "1 CHECKINS", ((TextView) profile.findViewById(R.id.txtCheckIns)).getText().toString());

        // The express-pass button opens BrowserActivity with its page address in the extra.url
        // extra, which must point at the test server.
        profile.findViewById(R.id.btnExpressPath).performClick();
        Intent expressPass = shadowOf(profile).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), expressPass.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/expresspass.html", expressPass.getStringExtra("extra.url"));
        shadowOf(profile).clickMenuItem(R.id.action_feedback);
        // Feedback is sent by mail through a chooser, so the started intent's action is
        // ACTION_CHOOSER, not the mail intent itself.
        assertEquals("feedback by mail", Intent.ACTION_CHOOSER, shadowOf(profile).getNextStartedActivity().getAction());

        // Once checked in, who's here lists the friend.
        ((ViewPager) profile.findViewById(R.id.pagerFragmentsHolder)).setCurrentItem(2, false);
        // Page index 2 of the pager is who's here; the list is filled asynchronously, so the test
        // waits for group 0 to hold the single friend.
        assertTrue(Screens.waitFor(new Screens.Condition() {
            public boolean holds() {
                ExpandableListView whosHere = (ExpandableListView) profile.findViewById(R.id.pullRefreshExpandableListWhosHere);
                return whosHere != null && whosHere.getExpandableListAdapter() != null
                        && whosHere.getExpandableListAdapter().getChildrenCount(0) == 1;
            }
        }, 30));
        assertEquals("WHO'S HERE", ((TextView) profile.findViewById(R.id.txtWhosHere)).getText().toString());

        // The friend's position on the map, named when tapped.
        fromFriendsPhone("/resorts/42/locations.json", "facebook_id=1002&lat=39.64&long=-105.95&altitude=3000");
        // A second dashboard, built without the start intent, relies on the signed-in state that
        // the first one left behind.
        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class).setup().get();
        dashboard.findViewById(R.id.imgMap).performClick();
        // visible() attaches the window, so the map widget gets a real size for drawing and
        // tapping.
        MapActivity map = Robolectric.buildActivity(MapActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().visible().get();
        map.findViewById(R.id.tbtn_see_friends).performClick();
        // The friends toggle lives in a popup window rather than the activity's view tree, so it
        // is reached through the application's latest popup.
        ToggleButton friends = (ToggleButton) shadowOf(map.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tbtn_friends_on_off);
        friends.setChecked(true);
        final MapWidget widget = ReportAndMapTest.findMap(map.getWindow().getDecorView());
        // The friend's location posted above reaches the FIND_FRIEND layer only after a fetch, so
        // the test waits until the layer holds one object.
        assertTrue(Screens.waitFor(new Screens.Condition() {
            public boolean holds() {
                return ReportAndMapTest.layer(widget, MapPagerAdapter.LAYERS.FIND_FRIEND).getMapObjectCount() == 1;
            }
        }, 20));
        // tap draws the map first, so the marker's bounds are known; the bubble that opens must
        // show the friend's full name from the check-in form.
        ReportAndMapTest.tap(widget, ReportAndMapTest.layer(widget, MapPagerAdapter.LAYERS.FIND_FRIEND));
        assertTrue("the friend's name in the bubble", ReportAndMapTest.showsText(map.findViewById(R.id.rlay_map_holder), "Blake Rider"));
        // The friends layer is switched off again at the end of the test.
        friends.setChecked(false);
    }
}
