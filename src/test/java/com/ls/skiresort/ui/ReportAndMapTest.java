/*
 * Exercises the report and map screens against StandInServer, which is started once for the whole
 * class. fromDashboard builds a dashboard, clicks one tile and returns the intent that click
 * started, and each test builds the target activity from that intent. The static helpers findMap,
 * showsText, tap and layer are shared with ProfileTest: they search the view tree depth-first,
 * draw the map so its objects have bounds, and send synthetic touches at an object's centre.
 * Together the tests cover report counts across a recreate, lift, trail and park tabs, map layers
 * and the filter state kept over a reopen, media taps, the Mammoth report list, and the GPS gate
 * on my-location.
 */
package com.ls.skiresort.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ls.skiresort.AppStart;
import com.ls.skiresort.Gps;
import com.ls.skiresort.R;
import com.ls.skiresort.Screens;
import com.ls.skiresort.StandInServer;
import com.ls.skiresort.domain.report.mammoth.BaseLocation;
import com.ls.skiresort.domain.report.mammoth.Road;
import com.ls.skiresort.ui.adapters.ReportAdapter;
import com.ls.skiresort.ui.adapters.items.BaseLocationItem;
import com.ls.skiresort.ui.adapters.items.ReportItem;
import com.ls.skiresort.ui.adapters.items.SnowReportItem;
import com.ls.skiresort.ui.fragments.ParksMtHighFragment;
import com.ls.skiresort.ui.fragments.ReportMammothFragment;
import com.ls.skiresort.ui.fragments.TrailsFragment;
import com.ls.trailtap.ws.common.GetWeatherMammothReportCmd;
import com.ls.skiresort.ui.multimaps.MapPagerAdapter;
import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.model.MapLayer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The report and the map screens, from the dashboard, with the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportAndMapTest {

    /**
     * One minute in milliseconds, used as the last argument of Gps.fix.
     */
    private static final long MINUTE = 60000;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StandInServer.stop();
    }

    /**
     * Each call builds a new dashboard; the result is null if the tile click started no activity.
     */
    static Intent fromDashboard(int theTile) throws Exception {
        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class, AppStart.run()).setup().get();
        dashboard.findViewById(theTile).performClick();
        return shadowOf(dashboard).getNextStartedActivity();
    }

    @Test
    public void reportShowsTheOperationsPlaysItsVideoAndOpensTheLifts() throws Exception {
        // Turned, the screen keeps its one report.
        final ReportActivity report = Robolectric.buildActivity(ReportActivity.class, fromDashboard(R.id.imgReport)).setup().recreate().get();
        // recreate() stands in for turning the device, and the holder must still have one child; a
        // fragment added again on restore would make two.
        assertEquals(1, ((ViewGroup) report.findViewById(R.id.fragmentHolder)).getChildCount());
        // The lift count arrives from the server, so the test waits for text, then reads the trail
        // counts loaded along with it.
        assertTrue(Screens.waitFor(new Screens.Condition() {
            public boolean holds() {
                TextView lifts = (TextView) report.findViewById(R.id.txtLifts);
                return lifts != null && lifts.getText().length() > 0;
            }
        }, 20));
        // 2 and 3 are the trail figures from the server's report, shown in separate views.
        assertEquals("2", ((TextView) report.findViewById(R.id.txtTrails)).getText().toString());
        assertEquals("3", ((TextView) report.findViewById(R.id.txtTrailsTotal)).getText().toString());
        // The video menu item is visible here because the server's report carries a video;
        // clicking it starts the player with that file's address.
        assertTrue("the report video is set", shadowOf(report).getOptionsMenu().findItem(R.id.action_reportvideo).isVisible());
        shadowOf(report).clickMenuItem(R.id.action_reportvideo);
        assertEquals("the map's report category in the address", "http://127.0.0.1:8089/media/videos/report-12.mp4",
                shadowOf(report).getNextStartedActivity().getStringExtra("video URL"));
        // The lifts tile opens TabsActivity, whose first tab groups lifts by area; the server data
        // gives one area holding one lift.
        report.findViewById(R.id.layoutLifts).performClick();
        Intent lifts = shadowOf(report).getNextStartedActivity();
        final TabsActivity details = Robolectric.buildActivity(TabsActivity.class, lifts).setup().get();
        assertTrue("the lift under its area", Screens.waitFor(new Screens.Condition() {
            public boolean holds() {
                ExpandableListView list = (ExpandableListView) details.findViewById(R.id.pullRefreshExpandableListView);
                return list != null && list.getExpandableListAdapter() != null
                        && list.getExpandableListAdapter().getGroupCount() == 1
                        && list.getExpandableListAdapter().getChildrenCount(0) == 1;
            }
        }, 20));

        ((ViewPager) details.findViewById(R.id.pagerFragmentsHolder)).setCurrentItem(1, false);
        // Each tab inflates a list with the same id, so the list is searched inside
        // TrailsFragment's own view; findViewById on the activity would find the lifts tab's list
        // first.
        assertTrue("the runs under the profile's two areas", Screens.waitFor(new Screens.Condition() {
            public boolean holds() {
                ExpandableListView list = null;
                // The loop keeps the last TrailsFragment with a view; fragments whose views are
                // not created yet are skipped.
                for (Fragment tab : details.getSupportFragmentManager().getFragments()) {
                    if (tab instanceof TrailsFragment && tab.getView() != null) {
                        list = (ExpandableListView) tab.getView().findViewById(R.id.pullRefreshExpandableListView);
                    }
                }
                // Two groups are expected, and the first must be the area named Main Mountain,
                // which shows the areas come from the shipped profile's order.
                return list != null && list.getExpandableListAdapter() != null
                        && list.getExpandableListAdapter().getGroupCount() == 2
                        && "Main Mountain".equals(list.getExpandableListAdapter().getGroup(0));
            }
        }, 20));

        ((ViewPager) details.findViewById(R.id.pagerFragmentsHolder)).setCurrentItem(2, false);
        // Page index 2 is the park tab; its title comes from the server's park report.
        assertTrue("the park report from the server", Screens.waitFor(new Screens.Condition() {
            public boolean holds() {
                for (Fragment tab : details.getSupportFragmentManager().getFragments()) {
                    if (tab instanceof ParksMtHighFragment && tab.getView() != null) {
                        TextView title = (TextView) tab.getView().findViewById(R.id.txtTitle);
                        // The first ParksMtHighFragment with a view decides the result, so the
                        // poll goes on only while that fragment has no view yet.
                        return "Terrain Park".equals(title.getText().toString());
                    }
                }
                return false;
            }
        }, 20));
        Screens.save(details, "report-park");
        // The drawable is cast straight to BitmapDrawable, so any other drawable type fails the
        // test with a ClassCastException.
        assertTrue("the park photo kept after a layout pass", ((BitmapDrawable) ((ImageView) details.findViewById(R.id.imgParks)).getDrawable()).getBitmap() != null);
    }

    /**
     * Searches depth-first in child order and returns the first MapWidget found, or null when the
     * tree holds none.
     */
    static MapWidget findMap(View theView) {
        if (theView instanceof MapWidget) {
            return (MapWidget) theView;
        }
        if (theView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) theView).getChildCount(); i++) {
                MapWidget found = findMap(((ViewGroup) theView).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Matches the whole text exactly, depth-first, without regard to visibility; a view that holds
     * the text as part of a longer string does not count.
     */
    static boolean showsText(View theView, String theText) {
        if (theView instanceof TextView && theText.equals(((TextView) theView).getText().toString())) {
            return true;
        }
        if (theView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) theView).getChildCount(); i++) {
                if (showsText(((ViewGroup) theView).getChildAt(i), theText)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Draws the map once, as the screen does before the user can tap, then taps the layer's first
     * object.
     */
    static void tap(MapWidget theWidget, MapLayer theLayer) {
        // The bitmap takes the widget's size, and Bitmap.createBitmap throws for a zero width or
        // height, so the map must already be laid out (hence visible() in the tests).
        theWidget.draw(new Canvas(Bitmap.createBitmap(theWidget.getWidth(), theWidget.getHeight(), Bitmap.Config.ARGB_8888)));
        // Bounds are taken at the widget's current scale and scroll, so the touch lands where the
        // object was just drawn.
        Rect bounds = theLayer.getMapObjects().get(0).getBounds(theWidget.getScale(), theWidget.getScrollX(), theWidget.getScrollY());
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, make a short tap rather than a drag or a
        // long press.
        theWidget.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY(), 0));
        theWidget.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, bounds.centerX(), bounds.centerY(), 0));
        // The tap's handling is posted to the main looper, so it runs for up to one second before
        // callers check for a bubble or a started activity.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    static MapLayer layer(MapWidget theWidget, MapPagerAdapter.LAYERS theType) {
        // The enum value is mapped to the widget's layer id through MapPagerAdapter; the cast
        // assumes that layer is a MapLayer.
        return (MapLayer) theWidget.getLayer(MapPagerAdapter.getIdForLayerType(theType));
    }

    @Test
    @Config(qualifiers = "w640dp-h960dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mapDrawsTrailsAndLiftsNamesATappedTrailAndKeepsAHiddenLayer() throws Exception {
        // The same intent is kept so that the reopened map later starts from identical extras.
        Intent open = fromDashboard(R.id.imgMap);
        // The qualifiers give a 640 by 960 dp screen, and native graphics make the draw inside tap
        // render for real.
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class, open).setup().visible();
        MapActivity map = controller.get();
        // Layers are filled by posted work, so the looper is idled before the counts are read.
        ShadowLooper.idleMainLooper();
        MapWidget widget = findMap(map.getWindow().getDecorView());
        // The server's data holds one novice trail, one intermediate trail and one lift, each
        // drawn as a single object.
        assertEquals(1, layer(widget, MapPagerAdapter.LAYERS.NOVICE).getMapObjectCount());
        assertEquals(1, layer(widget, MapPagerAdapter.LAYERS.INTERMEDIATE).getMapObjectCount());
        assertEquals(1, layer(widget, MapPagerAdapter.LAYERS.LIFTS).getMapObjectCount());

        tap(widget, layer(widget, MapPagerAdapter.LAYERS.NOVICE));
        // A tap on the novice trail opens a bubble inside the map holder showing that trail's
        // name.
        assertTrue("the trail's name in the bubble", showsText(map.findViewById(R.id.rlay_map_holder), "Bunny Hill"));

        // The skier toggle opens the trail filter popup, reached through the application's latest
        // popup window.
        map.findViewById(R.id.tbtn_skier).performClick();
        View trailFilters = shadowOf(map.getApplication()).getLatestPopupWindow().getContentView();
        ((ToggleButton) trailFilters.findViewById(R.id.tbtn_novice)).setChecked(false);
        // Unchecking the novice filter hides its layer at once, with no reload.
        assertFalse(layer(widget, MapPagerAdapter.LAYERS.NOVICE).isVisible());
        // The activity goes through pause, stop and destroy, so nothing kept in this instance can
        // carry over to the reopened one.
        controller.pause().stop().destroy();

        MapActivity reopened = Robolectric.buildActivity(MapActivity.class, open).setup().visible().get();
        ShadowLooper.idleMainLooper();
        MapWidget again = findMap(reopened.getWindow().getDecorView());
        // The novice layer is still hidden in the new activity, while the intermediate one stays
        // visible, so only the chosen filter was kept.
        assertFalse("still hidden", layer(again, MapPagerAdapter.LAYERS.NOVICE).isVisible());
        assertTrue(layer(again, MapPagerAdapter.LAYERS.INTERMEDIATE).isVisible());
    }

    @Test
    @Config(qualifiers = "w1024dp-h1400dp")
    public void tappingMediaOnTheMapOpensIt() throws Exception {
        // This test runs on a larger 1024 by 1400 dp screen.
        MapActivity map = Robolectric.buildActivity(MapActivity.class, fromDashboard(R.id.imgMap)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        // The camera toggle opens the media filter popup; cams and videos are both off until
        // checked here.
        map.findViewById(R.id.tbtn_camera).performClick();
        View mediaFilters = shadowOf(map.getApplication()).getLatestPopupWindow().getContentView();
        ((ToggleButton) mediaFilters.findViewById(R.id.tbtn_cams)).setChecked(true);
        ((ToggleButton) mediaFilters.findViewById(R.id.tbtn_videos)).setChecked(true);
        MapWidget widget = findMap(map.getWindow().getDecorView());
        tap(widget, layer(widget, MapPagerAdapter.LAYERS.CAMS));
        Intent gallery = shadowOf(map).getNextStartedActivity();
        assertEquals(PhotoGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery's type extra is checked for the exact value 252 that the map sends for a
        // cam.
        assertEquals(252, gallery.getIntExtra("type", 0));

        // The video marker opens VideoPlayerActivity with the video's address in the video URL
        // extra.
        tap(widget, layer(widget, MapPagerAdapter.LAYERS.VIDEOS));
        Intent player = shadowOf(map).getNextStartedActivity();
        assertEquals("the resort's own video", VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/media/videos/opening.mp4", player.getStringExtra("video URL"));
    }

    @Test
    public void mammothListBuildsItsSectionsFromTheServersDocument() throws Exception {
        // The report screen only gives a host activity and list; the Mammoth fragment replaces the
        // default one below.
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, fromDashboard(R.id.imgReport)).setup().get();
        // The weather command is run here with empty parameters before the fragment is put in
        // place.
        new GetWeatherMammothReportCmd(new HashMap<String, String>()).execute();
        // commitNow makes the fragment's view exist at once, so the list can be looked up on the
        // next line.
        report.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentHolder, new ReportMammothFragment()).commitNow();
        final ListView list = (ListView) report.findViewById(R.id.listReport);
        // The list first shows only its header; more than one row means the server's document has
        // been turned into sections.
        assertTrue(Screens.waitFor(new Screens.Condition() {
            public boolean holds() {
                return list.getAdapter().getCount() > 1;
            }
        }, 20));
        // 13 rows are the header plus the rows of the six sections, with the snow report at index
        // 2 and the roads row last at index 12.
        assertEquals("the header and the six sections' rows", 13, list.getAdapter().getCount());
        assertTrue("snow report first", list.getAdapter().getItem(2) instanceof SnowReportItem);
        assertTrue("roads last", list.getAdapter().getItem(12) instanceof Road);

        // A row that showed three bases, handed back for a report of one, shows that one alone.
        List<ReportItem> reports = new ArrayList<ReportItem>();
        // Two base-depth items, the first with three bases and the second with one, built by hand
        // to test row reuse.
        for (int bases : new int[] {3, 1}) {
            BaseLocationItem item = new BaseLocationItem();
            item.setBaseDepths(new ArrayList<BaseLocation>());
            for (int i = 0; i < bases; i++) {
                BaseLocation base = new BaseLocation();
                base.setName("Base " + i);
                item.getBaseDepths().add(base);
            }
            reports.add(item);
        }
        ReportAdapter adapter = new ReportAdapter(report, reports);
        // Position 0's row, filled for three bases, is handed back as convertView for position 1,
        // as a list does when it recycles a row.
        View row = adapter.getView(1, adapter.getView(0, null, list), list);
        assertEquals("Base 0", ((TextView) row.findViewById(R.id.txtBase1Desc)).getText().toString());
        // The third base's text must be empty, so a recycled row clears the slots the new item
        // does not fill.
        assertEquals("", ((TextView) row.findViewById(R.id.txtBase3Desc)).getText().toString());
    }

    @Test
    public void myLocationIsMarkedOnlyAtTheResort() throws Exception {
        // visible() gives the map a size, and GPS is turned on before any fix is sent.
        MapActivity map = Robolectric.buildActivity(MapActivity.class, fromDashboard(R.id.imgMap)).setup().visible().get();
        Gps.turnOn();
        // The MY_POSITION layer object is fetched once and read again after each click.
        MapLayer myPosition = layer(findMap(map.getWindow().getDecorView()), MapPagerAdapter.LAYERS.MY_POSITION);
        ToggleButton myLocation = (ToggleButton) map.findViewById(R.id.tbtn_loc);

        // A fix outside the resort makes the click fail: a toast, the toggle left unchecked and no
        // marker added.
        Gps.fix(40.5, 0, 0, MINUTE);
        myLocation.performClick();
        assertEquals(map.getString(R.string.msg_you_must_be_at_the_resort), ShadowToast.getTextOfLatestToast());
        assertFalse(myLocation.isChecked());
        assertEquals(0, myPosition.getMapObjectCount());

        // At the resort the same click checks the toggle and puts exactly one marker on the layer.
        Gps.fix(39.64, 0, 0, MINUTE);
        myLocation.performClick();
        assertTrue(myLocation.isChecked());
        assertEquals("the marker", 1, myPosition.getMapObjectCount());
        // A tap on it alone opens nothing.
        tap(findMap(map.getWindow().getDecorView()), myPosition);
        // The marker has no action of its own, so the tap starts no activity.
        assertNull(shadowOf(map).getNextStartedActivity());
    }
}
