/*
 * Clicks the dashboard's buttons and checks which screen or action each one starts, with no server
 * running. The packaged profile is stored before each test, so MainActivity builds with its
 * configuration. Started activities are read back from the activity's shadow in the order they
 * were started.
 */
package com.ls.skiresort.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ls.skiresort.Extras;
import com.ls.skiresort.R;
import com.ls.skiresort.ShippedProfile;
import com.ls.skiresort.ui.dialogs.EmergencyCallDialog;
import com.ls.speedometer.TrackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private MainActivity dashboard;

    @Before
    public void openDashboard() throws Exception {
        ShippedProfile.load();
        dashboard = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns the next intent the shadow recorded, or null if the click started nothing, so each
     * call consumes one started activity.
     */
    private Intent click(int theButton) {
        dashboard.findViewById(theButton).performClick();
        return shadowOf(dashboard).getNextStartedActivity();
    }

    @Test
    public void eachTileOpensItsScreen() {
        assertEquals(MapActivity.class.getName(), click(R.id.imgMap).getComponent().getClassName());
        assertEquals(ReportActivity.class.getName(), click(R.id.imgReport).getComponent().getClassName());
        assertEquals(TrackActivity.class.getName(), click(R.id.imgTrack).getComponent().getClassName());
        assertEquals(ProfileLoginActivity.class.getName(), click(R.id.imgProfile).getComponent().getClassName());

        // Cams and goods both open TabsActivity; the fragments it shows are named in the
        // TABS_SCREEN_ITEMS string extra.
        Intent cams = click(R.id.imgCams);
        assertEquals(TabsActivity.class.getName(), cams.getComponent().getClassName());
        assertTrue(cams.getStringExtra(Extras.TABS_SCREEN_ITEMS.value()).contains("CamerasFragment"));
        Intent goods = click(R.id.imgGoods);
        assertTrue(goods.getStringExtra(Extras.TABS_SCREEN_ITEMS.value()).contains("EventsFragment"));
        assertTrue(goods.getStringExtra(Extras.TABS_SCREEN_ITEMS.value()).contains("DirectoryFragment"));
    }

    @Test
    public void storeAndTutorialOpenTheirPages() {
        Intent store = click(R.id.btnStore);
        assertEquals(BrowserActivity.class.getName(), store.getComponent().getClassName());
        // The page address travels in the extra.url extra.
        assertEquals("http://127.0.0.1:8089/store.html", store.getStringExtra("extra.url"));

        Intent tutorial = click(R.id.btnTutorial);
        assertEquals(PhotoGalleryActivity.class.getName(), tutorial.getComponent().getClassName());
        // The gallery is told what to show by its int type extra.
        assertEquals(333, tutorial.getIntExtra("type", 0));
    }

    @Test
    public void emergencyButtonAsksToCallAndDials() {
        dashboard.findViewById(R.id.btnEmergency).performClick();
        // The dialog fragment is added by a posted transaction, so the looper must run before
        // findFragmentByTag can see it.
        ShadowLooper.idleMainLooper();
        Fragment dialog = dashboard.getSupportFragmentManager().findFragmentByTag("emergency_call_dialog");
        assertNotNull(dialog);
        ((EmergencyCallDialog) dialog).getDialog().findViewById(android.R.id.button1).performClick();
        // button1 is the dialog's positive button, and the dial intent is only started after the
        // looper runs its click.
        ShadowLooper.idleMainLooper();
        Intent dial = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100", dial.getDataString());
    }
}
