package com.ls.skiresort.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ls.skiresort.AppStart;
import com.ls.skiresort.R;
import com.ls.skiresort.Screens;
import com.ls.skiresort.StandInServer;
import com.ls.skiresort.ui.multimaps.MapPagerAdapter;
import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.model.MapLayer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The report and the map screens, from the dashboard, with the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportAndMapTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StandInServer.stop();
    }

    private static Intent fromDashboard(int theTile) throws Exception {
        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class, AppStart.run()).setup().get();
        dashboard.findViewById(theTile).performClick();
        return shadowOf(dashboard).getNextStartedActivity();
    }

    @Test
    public void reportShowsTheOperationsAndOpensTheLifts() throws Exception {
        final ReportActivity report = Robolectric.buildActivity(ReportActivity.class, fromDashboard(R.id.imgReport)).setup().get();
        assertTrue(Screens.waitFor(new Screens.Condition() {
            public boolean holds() {
                TextView lifts = (TextView) report.findViewById(R.id.txtLifts);
                return lifts != null && lifts.getText().length() > 0;
            }
        }, 20));
        assertEquals("2", ((TextView) report.findViewById(R.id.txtTrails)).getText().toString());
        assertEquals("3", ((TextView) report.findViewById(R.id.txtTrailsTotal)).getText().toString());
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
    }

    private static MapWidget findMap(View theView) {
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

    @Test
    @Config(qualifiers = "w640dp-h960dp")
    public void tappingTheWebcamOnTheMapOpensItsImage() throws Exception {
        MapActivity map = Robolectric.buildActivity(MapActivity.class, fromDashboard(R.id.imgMap)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        map.findViewById(R.id.tbtn_camera).performClick();
        View mediaFilters = shadowOf(map.getApplication()).getLatestPopupWindow().getContentView();
        ((ToggleButton) mediaFilters.findViewById(R.id.tbtn_cams)).setChecked(true);
        MapWidget widget = findMap(map.getWindow().getDecorView());
        MapLayer cams = (MapLayer) widget.getLayer(MapPagerAdapter.getIdForLayerType(MapPagerAdapter.LAYERS.CAMS));
        Rect bounds = cams.getMapObjects().get(0).getBounds(widget.getScale(), widget.getScrollX(), widget.getScrollY());
        long now = SystemClock.uptimeMillis();
        widget.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY(), 0));
        widget.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, bounds.centerX(), bounds.centerY(), 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent gallery = shadowOf(map).getNextStartedActivity();
        assertEquals(PhotoGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(252, gallery.getIntExtra("type", 0));
    }
}
