/*
 * Checks the start chain end to end against the local server. In one test the splash finishes
 * online, and the test checks that each feed reached the model. The other removes the active
 * network and checks that the chain still ends on the dashboard with only packaged data. The
 * server runs once for the class: it starts before the first test and stops after the last.
 */
package com.ls.skiresort;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.ui.MainActivity;
import com.ls.skiresort.ui.SplashActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StandInServer.stop();
    }

    @Test
    public void splashEndsOnTheDashboardWithTheFeedsStored() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Both tests follow the chain only until the splash starts its next activity; MainActivity
        // itself is never built here.
        Intent next = Screens.runUntilNextActivity(splash, 60);
        assertNotNull("the start chain ended", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // One camera, the named area and the main map's transform info together show that the
        // online path fetched and stored each feed.
        assertEquals(1, Model.INSTANCE.getCamerasProxy().getAllCameras().size());
        assertEquals("Main Mountain", Model.INSTANCE.getResortMapProxy().getDefinedAreas().get(0).getName());
        assertNotNull(Model.INSTANCE.getMapDataProxy().getMapTransformInfoForMap("main"));
    }

    @Test
    public void offlineStartEndsOnTheDashboardWithTheShippedData() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the app sees itself as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = Screens.runUntilNextActivity(splash, 60);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // No cameras and exactly three trails show that nothing came from the server; the
        // check-ins URL is the one in the packaged profile.
        assertTrue(Model.INSTANCE.getCamerasProxy().getAllCameras().isEmpty());
        assertEquals(3, Model.INSTANCE.getResortMapProxy().getResortMap("main").getTrails().size());
        assertEquals("http://127.0.0.1:8089/api", Model.INSTANCE.getProfileProxy().getCheckinsApi().getUrl());
    }
}
