/*
 * Pages through the resort's maps, one MapWidget per page, built by MapPagerAdapter. Layer
 * visibility chosen by the user goes into mVisibility and onto every live widget, and
 * onWidgetCreated copies it onto pages created later, along with the last friends list. Positions
 * become image pixels through CheckInFacade's per-map transform in toMapPoint, and a position that
 * transform rejects places no marker on that map. saveState and release pass on to the adapter's
 * static methods.
 */
package com.ls.skiresort.ui.multimaps;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.support.v4.view.ViewPager;
import android.util.Pair;

import com.ls.checkin.CheckInFacade;
import com.ls.requests.locations.LocationVO;
import com.ls.skiresort.R;
import com.ls.skiresort.domain.location.LocationManager;
import com.ls.skiresort.lbs.MMLookup;
import com.ls.skiresort.ui.multimaps.MapPagerAdapter.LAYERS;
import com.ls.skiresort.ui.view.MapView;
import com.ls.skiresort.utils.PointD;
import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.interfaces.Layer;
import com.ls.widgets.map.model.MapObject;
import com.ls.widgets.map.utils.PivotFactory;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The resort's maps, one page each. Layer visibility is kept for all maps alike; the user's and
 * friends' positions are placed on the maps that hold them.
 */
public class MapsGallery extends ViewPager implements MapPagerAdapter.OnCreateWidgetListener {

    /**
     * The user's marker reuses this id, so showUserLocation can find it and move it instead of
     * adding a second one.
     */
    private static final String MY_POSITION_ID = "my_position";

    private final Activity mActivity;
    private final MapPagerAdapter mAdapter;
    /**
     * Holds only layers the user has set; a layer missing here keeps the widget's own default when
     * a page is created.
     */
    private final Map<LAYERS, Boolean> mVisibility = new EnumMap<LAYERS, Boolean>(LAYERS.class);
    /**
     * Kept so that pages created later can draw the friends given by the last showFriendsLocation
     * call.
     */
    private List<LocationVO> mFriends = new ArrayList<LocationVO>();

    public MapsGallery(Activity theActivity, List<String> theMapIds, MapView theListener) {
        super(theActivity);
        mActivity = theActivity;
        mAdapter = new MapPagerAdapter(theMapIds, theActivity);
        mAdapter.setMapTouchListener(theListener);
        mAdapter.setMapScrolledListener(theListener);
        mAdapter.setMapEventsListener(theListener);
        // The gallery listens for new widgets so each one gets the stored layer visibility and
        // friends as soon as it is built.
        mAdapter.setOnCreateWidgetListener(this);
        setAdapter(mAdapter);
    }

    @Override
    public void onWidgetCreated(MapWidget theWidget, String theMapId) {
        for (Map.Entry<LAYERS, Boolean> state : mVisibility.entrySet()) {
            theWidget.getLayer(MapPagerAdapter.getIdForLayerType(state.getKey())).setVisible(state.getValue());
        }
        placeFriends(theWidget, theMapId);
    }

    /**
     * Null when the adapter has no widget at the current position, which the callers below check
     * for.
     */
    private MapWidget getActiveMap() {
        return mAdapter.getViewForItemAtPosition(getCurrentItem());
    }

    private String getActiveMapId() {
        return mAdapter.getMapIds().get(getCurrentItem());
    }

    public MapPagerAdapter.MapData getActiveMapData() {
        return mAdapter.getMapDataForWidget(getActiveMap());
    }

    public Layer getLayer(int theIndex) {
        return getActiveMap().getLayer(theIndex);
    }

    public void setVisibilityForLayer(LAYERS theLayer, boolean theVisible) {
        mVisibility.put(theLayer, theVisible);
        // Only widgets that exist now are changed; pages built later take the value from
        // mVisibility in onWidgetCreated.
        for (MapWidget widget : mAdapter.getActiveWidgets().values()) {
            widget.getLayer(MapPagerAdapter.getIdForLayerType(theLayer)).setVisible(theVisible);
            widget.invalidate();
        }
    }

    public boolean getVisibilityForLayer(LAYERS theLayer) {
        MapWidget map = getActiveMap();
        // False when there is no active widget, as well as when the layer is hidden.
        return map != null && map.getLayer(MapPagerAdapter.getIdForLayerType(theLayer)).isVisible();
    }

    /**
     * True when the shown map has objects in the layer, so that its button is worth showing.
     */
    public boolean isLayerForActiveMapEmpty(LAYERS theLayer) {
        // Counts the layer's map objects, so the result is true when the layer has at least one
        // object.
        MapWidget map = getActiveMap();
        return map != null && map.getLayer(MapPagerAdapter.getIdForLayerType(theLayer)).getMapObjectCount() > 0;
    }

    /**
     * Marks the user's position on a map that holds it, turning to that map unless the shown one
     * does; false when no map holds the user (or there is no fix).
     */
    public boolean showUserLocation() {
        Location location = LocationManager.INSTANCE.getLocation();
        if (location == null) {
            return false;
        }
        List<String> mapIds = mAdapter.getMapIds();
        // Each pair holds a page index (first) and a map id (second), and covers the maps whose
        // area holds the fix.
        Set<Pair<Integer, String>> maps = CheckInFacade.INSTANCE.getMapsForLocationFromList(location.getLatitude(),
                location.getLongitude(), mActivity, mapIds);
        if (maps.isEmpty()) {
            return false;
        }
        // Starts from the first pair in the set's iteration order, then prefers the shown page if
        // it is among the matches, so the view does not turn pages needlessly.
        Pair<Integer, String> target = maps.iterator().next();
        for (Pair<Integer, String> map : maps) {
            if (map.first == getCurrentItem()) {
                target = map;
            }
        }
        // Turning the page comes first so that the widget at the target index is the one shown.
        if (target.first != getCurrentItem()) {
            setCurrentItem(target.first);
        }
        // The widget at that index may not have been created yet; the method then reports failure
        // and adds no marker.
        MapWidget widget = mAdapter.getViewForItemAtPosition(target.first);
        if (widget == null) {
            return false;
        }
        // The longitude is always passed as a negative value, whatever its sign in the fix.
        Point point = toMapPoint(widget, target.second, location.getLatitude(), -Math.abs(location.getLongitude()));
        if (point == null) {
            return false;
        }
        // The layer is made visible on this widget only; mVisibility is not changed, so other
        // pages keep their stored setting.
        Layer layer = widget.getLayer(MapPagerAdapter.getIdForLayerType(LAYERS.MY_POSITION));
        MapObject marker = layer.getMapObject(MY_POSITION_ID);
        // The first call adds a marker centred on the point, and later calls move that same
        // marker.
        if (marker == null) {
            Drawable pin = getResources().getDrawable(R.drawable.run_marker_posiiton);
            layer.addMapObject(new MapObject(MY_POSITION_ID, pin, point,
                    PivotFactory.createPivotPoint(pin, PivotFactory.PivotPosition.PIVOT_CENTER)));
        } else {
            marker.moveTo(point.x, point.y);
        }
        layer.setVisible(true);
        widget.invalidate();
        return true;
    }

    /**
     * Marks the friends' positions on every map that holds them.
     */
    public void showFriendsLocation(List<LocationVO> theFriends) {
        // The list is copied, so later changes to the caller's list do not alter what new pages
        // draw.
        mFriends = new ArrayList<LocationVO>(theFriends);
        for (Map.Entry<String, MapWidget> entry : mAdapter.getActiveWidgets().entrySet()) {
            placeFriends(entry.getValue(), entry.getKey());
        }
    }

    /**
     * Rebuilds the friends layer of one widget from mFriends; it is called for live widgets and
     * for each new one.
     */
    private void placeFriends(MapWidget theWidget, String theMapId) {
        Layer layer = theWidget.getLayer(MapPagerAdapter.getIdForLayerType(LAYERS.FIND_FRIEND));
        // Clearing first stops markers from an earlier list from staying behind when a friend
        // moves or leaves the list.
        layer.clearAll();
        for (LocationVO friend : mFriends) {
            // As for the user, the longitude is made negative; a friend whose position this map
            // rejects is left off it but may still show on another map.
            Point point = toMapPoint(theWidget, theMapId, friend.getLat(), -Math.abs(friend.getLongt()));
            if (point != null) {
                Drawable icon = getResources().getDrawable(R.drawable.icon_inactive);
                // Each marker uses the friend's Facebook id as its map object id.
                layer.addMapObject(new MapObject(friend.getFacebookId(), icon, point,
                        PivotFactory.createPivotPoint(icon, PivotFactory.PivotPosition.PIVOT_CENTER)));
            }
        }
        theWidget.invalidate();
    }

    /**
     * The point of the map image for a position, or null when the map does not hold it.
     */
    private Point toMapPoint(MapWidget theWidget, String theMapId, double theLat, double theLon) {
        CheckInFacade facade = CheckInFacade.INSTANCE;
        // Turns the position into fractions of the map image through that map's transform table,
        // looked up by map id.
        PointD fraction = facade.translateLocation(theLat, theLon, facade.getTransformTableInfo(theMapId, mActivity));
        if (!MMLookup.isNormalPoint(fraction)) {
            return null;
        }
        // Fractions are scaled to the image size and truncated, e.g. (0.25, 0.5) on a 2000 by 1000
        // image gives pixel (500, 500).
        return new Point((int) (fraction.x * theWidget.getConfig().getImageWidth()),
                (int) (fraction.y * theWidget.getConfig().getImageHeight()));
    }

    public void saveState() {
        MapPagerAdapter.saveMapsState();
    }

    public void release() {
        // Destroys the pages, so the cached widgets let go of this screen's listener.
        setAdapter(null);
        // Runs after the adapter is removed, so the pages are already destroyed when the static
        // cleanup is done.
        MapPagerAdapter.releaseLostMaps();
    }
}
