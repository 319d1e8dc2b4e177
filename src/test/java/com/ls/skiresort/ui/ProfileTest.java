package com.ls.skiresort.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.facebook.LoginActivity;
import com.ls.skiresort.AppStart;
import com.ls.skiresort.R;
import com.ls.skiresort.Screens;
import com.ls.skiresort.StandInServer;
import com.ls.skiresort.domain.location.LocationService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile screen, from the dashboard, through the Facebook sign-in stand-in and the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StandInServer.stop();
    }

    @Test
    public void signingInShowsTheProfileAndChecksInAtTheResort() throws Exception {
        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class, AppStart.run()).setup().get();
        dashboard.findViewById(R.id.imgProfile).performClick();
        ProfileLoginActivity login = Robolectric.buildActivity(ProfileLoginActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.btnLogin).performClick();
        final FeedbackTabsActivity profile = Robolectric.buildActivity(FeedbackTabsActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();

        Screens.waitFor(new Screens.Condition() {
            public boolean holds() {
                return shadowOf(profile).peekNextStartedActivityForResult() != null;
            }
        }, 10);
        ShadowActivity.IntentForResult signIn = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), signIn.intent.getComponent().getClassName());
        assertEquals(331, signIn.requestCode);
        shadowOf(profile).receiveResult(signIn.intent, Activity.RESULT_OK, null);

        assertTrue("the user's name from the Graph", Screens.waitFor(new Screens.Condition() {
            public boolean holds() {
                TextView name = (TextView) profile.findViewById(R.id.txtName);
                return name != null && "Alex Skier".equals(name.getText().toString());
            }
        }, 30));

        // A GPS fix at the resort, through the app's location service.
        Settings.Secure.putString(profile.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "gps");
        Robolectric.buildService(LocationService.class).create();
        Location atResort = new Location(LocationManager.GPS_PROVIDER);
        atResort.setLatitude(39.64);
        atResort.setLongitude(-105.95);
        shadowOf((LocationManager) profile.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(atResort);
        ShadowLooper.idleMainLooper();

        final View checkIn = profile.findViewById(R.id.btnCheckIn);
        checkIn.performClick();
        assertTrue("checked in", Screens.waitFor(new Screens.Condition() {
            public boolean holds() {
                return checkIn.getVisibility() == View.GONE;
            }
        }, 30));
        assertEquals("the server counts it", "1 CHECKINS", ((TextView) profile.findViewById(R.id.txtCheckIns)).getText().toString());
    }
}
