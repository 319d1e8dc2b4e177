/*
 * Supplies a view pager with one offline map widget per map id, building each widget once and
 * reusing it through process-wide caches keyed by map id. On a cache miss, initMapWidgetForId
 * restores the saved zoom and scroll and creates fourteen layers whose ids are the LAYERS
 * ordinals. It then fills them with lifts, photos, videos, panoramas, cameras and trail shapes
 * taken from the model proxies and SVG assets. Every instantiated page, new or reused, is wired to
 * the adapter's current touch, scroll and events listeners and recorded in per-adapter maps by id
 * and by widget. destroyItem undoes that per-adapter wiring, while the static releaseLostMaps and
 * saveMapsState walk the shared cache to prune collected widgets and persist view state.
 */
package com.ls.skiresort.ui.multimaps;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.ls.logger.L;
import com.ls.skiresort.AppSettings;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.camera.Camera;
import com.ls.skiresort.domain.camera.CamerasProxy;
import com.ls.skiresort.domain.map.Lift;
import com.ls.skiresort.domain.map.ResortMap;
import com.ls.skiresort.domain.map.ResortMapProxy;
import com.ls.skiresort.domain.panorama.Panorama;
import com.ls.skiresort.domain.panorama.PanoramasProxy;
import com.ls.skiresort.domain.photo.Photo;
import com.ls.skiresort.domain.photo.PhotosProxy;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.video.Video;
import com.ls.skiresort.domain.video.VideosProxy;
import com.ls.skiresort.model.helper.MapHelper;
import com.ls.skiresort.model.helper.MapRestorer;
import com.ls.skiresort.model.helper.TrailInfoVO;
import com.ls.skiresort.ui.drawables.TrailDrawable;
import com.ls.strokeimage.StrokePicture;
import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.config.OfflineMapConfig;
import com.ls.widgets.map.interfaces.Layer;
import com.ls.widgets.map.interfaces.MapEventsListener;
import com.ls.widgets.map.interfaces.OnMapScrollListener;
import com.ls.widgets.map.interfaces.OnMapTouchListener;
import com.ls.widgets.map.model.MapObject;
import com.ls.widgets.map.utils.PivotFactory;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MapPagerAdapter extends PagerAdapter {

    /**
     * initMapWidgetForId creates exactly this many layers, ids 0 to 13, and throws if the widget
     * then reports a different count, so a LAYERS constant added without raising this number gets
     * no layer.
     */
    public static final int TOTAL_LAYER_COUNT = 14; // must be equals to LAYERS.values().length;

    /**
     * The layer id is the enum ordinal, so for example LAYERS.PHOTOS gives 8, matching the order
     * in which the layers are created.
     */
    public static int getIdForLayerType(LAYERS layerType) {
        return layerType.ordinal();
    }

    /**
     * Inverse of getIdForLayerType: id 8 gives PHOTOS, and an id outside 0 to 13 throws
     * ArrayIndexOutOfBoundsException from the values array.
     */
    public static LAYERS getLayerTypeForId(int theId) {
        return LAYERS.values()[theId];
    }




    /**
     * Per-map state kept beside a widget, namely the MapHelper built from the map's ResortMap. One
     * instance per map id is stored in mapDataCache and handed back whenever the cached widget is
     * reused, so all adapters share it.
     */
    public static class MapData {

        private MapHelper mapHelper;

        public MapHelper getMapHelper() {
            return mapHelper;
        }

        public void setMapHelper(MapHelper mapHelper) {
            this.mapHelper = mapHelper;
        }
    }

    /**
     * Constant order is layer id order; moving a constant changes which layer index every fill
     * method and getLayerTypeForId use.
     */
    public static enum LAYERS {
        LIFTS, // MUST ALWAYS BE THE FIRST LAYER INDEX 0
        NOVICE,
        ADVANCED_NOVICE,
        INTERMEDIATE,
        ADVANCED_INTERMEDIATE,
        ADVANCED,
        EXPERT,
        GROOMED,
        PHOTOS,
        VIDEOS,
        PANORAMAS,
        CAMS,
        FIND_FRIEND,
        MY_POSITION,
    }

    /**
     * Called from instantiateItem after the widget is in the container and in activeWidgets, so
     * the callback can already find it through getViewForItemAtPosition.
     */
    public interface OnCreateWidgetListener {
        void onWidgetCreated(MapWidget widget, String theMapId);
    }

    private final Context context;
    /**
     * Read-only view of the ids; a page position is an index into it, both when a page is created
     * and when it is destroyed.
     */
    private final List<String> mapIds;
    /**
     * Map id to widget, holding only the pages this adapter has instantiated and not yet
     * destroyed.
     */
    private final Map<String, MapWidget> activeWidgets;
    /**
     * Widget to its MapData for this adapter's live pages; filled by initMapWidgetForId and
     * emptied by destroyItem.
     */
    private final Map<MapWidget, MapData> mapData;
    private OnCreateWidgetListener onCreateWidgetListener;
    private OnMapTouchListener mapTouchListener;
    private OnMapScrollListener mapScrolledListener;
    private MapEventsListener mapEventsListener;

    /**
     * Shared by all adapters. Weak references let a widget be garbage-collected once nothing else
     * holds it; getCachedMapForId then reports a miss and the map is rebuilt from scratch.
     */
    private static final Map<String, WeakReference<MapWidget>> mapsCache = new HashMap<>();
    /**
     * Holds MapData strongly per map id; entries outlive their widgets until releaseLostMaps
     * removes them together with the cleared widget entries.
     */
    private static final Map<String, MapData> mapDataCache = new HashMap<>();


    public MapPagerAdapter(List<String> theMapIds, Context theContext) {
        // The caller's list is wrapped rather than copied, so getCount follows that list while
        // nothing can modify it through this adapter.
        mapIds = Collections.unmodifiableList(theMapIds);
        activeWidgets = new HashMap<>();
        mapData = new HashMap<>();
        context = theContext;
    }

    @Override
    public int getCount() {
        return mapIds.size();
    }

    @Override
    public boolean isViewFromObject(View theView, Object theObject) {
        // instantiateItem returns the widget itself as the page key, so identity comparison is
        // enough.
        return theView == theObject;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int pos) {
        // Obtains the widget, cached or newly built, adds it filling the container, then registers
        // it before notifying the listener.
        String mapId = mapIds.get(pos);
        MapWidget widget = initMapWidgetForId(mapId);
        container.addView(widget, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        activeWidgets.put(mapId, widget);
        if (onCreateWidgetListener != null) {
            onCreateWidgetListener.onWidgetCreated(widget, mapId);
        }
        return widget;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);

        // Resolves the id from the same position used in instantiateItem, which gives the same id
        // because mapIds cannot be changed through this adapter.
        String mapId = mapIds.get(position);
        activeWidgets.remove(mapId);
        // mapData is keyed by widget, so the page object is the key here. The static caches keep
        // the widget and its data, but not this adapter's events listener.
        mapData.remove(object);
        ((MapWidget) object).removeMapEventsListener(mapEventsListener);
    }

    public List<String> getMapIds() {
        return mapIds;
    }

    public void setOnCreateWidgetListener(OnCreateWidgetListener onCreateWidgetListener) {
        this.onCreateWidgetListener = onCreateWidgetListener;
    }

    public void setMapTouchListener(OnMapTouchListener mapTouchListener) {
        this.mapTouchListener = mapTouchListener;
    }

    public void setMapScrolledListener(OnMapScrollListener mapScrolledListener) {
        this.mapScrolledListener = mapScrolledListener;
    }

    public void setMapEventsListener(MapEventsListener mapEventsListener) {
        this.mapEventsListener = mapEventsListener;
    }

    /**
     * Returns null when the page at this position is not instantiated; a position outside mapIds
     * throws IndexOutOfBoundsException.
     */
    public MapWidget getViewForItemAtPosition(int thePosition){
        String theId = mapIds.get(thePosition);
        return activeWidgets.get(theId);
    }



    /**
     * Only widgets this adapter has instantiated and not yet destroyed have an entry; any other
     * widget gives null.
     */
    public MapData getMapDataForWidget(MapWidget theWidget) {
        return mapData.get(theWidget);
    }

    /**
     * Returns the live map itself, so callers see pages come and go.
     */
    public Map<String, MapWidget> getActiveWidgets() {
        return activeWidgets;
    }

    /**
     * A cache miss builds, fills and caches a widget with its MapData; a hit reuses both. Either
     * way the current listeners are attached last, so a reused widget reports to this adapter
     * rather than to whichever adapter built it.
     */
    private MapWidget initMapWidgetForId(String theMapId) {
        MapWidget map = getCachedMapForId(theMapId);
        MapData mapData;
        if(map == null){
            mapData = new MapData();
            ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
            int mapBackgroundColor = profileProxy.getMapBackgroundColor();

            int minZoom = profileProxy.getProfile().getMapMinZoomLevel();
            int maxZoom = profileProxy.getProfile().getMapMaxZoomLevel();
            MapRestorer.State state = MapRestorer.getState(theMapId);
            // Zoom is taken from the saved state at construction and scroll is applied with jumpTo
            // right after, so a rebuilt map reopens at the state MapRestorer holds for this id.
            map = new MapWidget(context, AppSettings.getMapRootFolder(theMapId), state.zoomLevel);

            map.setMinZoomLevel(minZoom);
            map.setMaxZoomLevel(maxZoom);
            map.setBackgroundColor(mapBackgroundColor);
            map.getConfig().setZoomBtnsVisible(false);
            map.getConfig().setPinchZoomEnabled(true);

            map.jumpTo(state.scrollX, state.scrollY);

            // Layers are created in ascending order 0 to 13 so each id equals a LAYERS ordinal;
            // every fill method relies on that when calling getLayer.
            for (int i = 0; i < TOTAL_LAYER_COUNT; i++) {
                map.createLayer(i);
            }

            // Checks that mapping before any object is added; a mismatch throws
            // IllegalStateException and nothing is cached for this id.
            if (map.getLayerCount() != TOTAL_LAYER_COUNT) {
                throw new IllegalStateException("Layer count do not match: " + map.getLayerCount());
            }

            ResortMapProxy resortMapProxy = Model.INSTANCE.getResortMapProxy();
            ResortMap mapVO = resortMapProxy.getResortMap(theMapId);
            MapHelper mapHelper = new MapHelper(mapVO);
            mapData.setMapHelper(mapHelper);
            // Fill order is lifts, photos, videos, panoramas, cameras, then trails; each method
            // writes only to the layers of its own kind.
            fillMapWithLifts(mapHelper, map, theMapId);
            fillMapWithPhotos(map, mapHelper, theMapId);
            fillMapWithVideos(map, mapHelper, theMapId);
            fillMapWithPanoramas(map, mapHelper, theMapId);
            fillMapWithCams(map, mapHelper, theMapId);
            fillMapWithTrails(mapHelper, map, theMapId);
            // Both caches are written only after all fill methods return, so an exception escaping
            // one of them leaves no half-built entry.
            mapsCache.put(theMapId, new WeakReference<>(map));
            mapDataCache.put(theMapId, mapData);
        } else {
            // The two caches are written and pruned together, so a still-live cached widget finds
            // its MapData here.
            mapData = getCachedDataForId(theMapId);
        }

        // The events listener is added rather than set, which is why destroyItem removes it again
        // when the page goes away.
        map.setOnMapTouchListener(mapTouchListener);
        map.setOnMapScrolledListener(mapScrolledListener);
        map.addMapEventsListener(mapEventsListener);
        this.mapData.put(map, mapData);
        return map;
    }

    /**
     * Returns null both when the id was never cached and when its widget has been
     * garbage-collected.
     */
    private static MapWidget getCachedMapForId(String theMapId) {
        WeakReference<MapWidget> ref = mapsCache.get(theMapId);
        return ref != null ? ref.get() : null;
    }

    private static MapData getCachedDataForId(String theMapId) {
        return mapDataCache.get(theMapId);
    }


    /**
     * Difficulty strings are matched exactly, with several spellings sharing one layer; for
     * example "blue", "intermediate" and "More Difficult" all go to INTERMEDIATE, layer 3.
     */
    private List<String> fillMapWithTrails(MapHelper mapHelper, MapWidget map, String theMapId) {
        Hashtable<String, Integer> difficultyToLayerMap = new Hashtable<>();
        difficultyToLayerMap.put("novice",                  getIdForLayerType(LAYERS.NOVICE                     ));
        difficultyToLayerMap.put("Easiest",                 getIdForLayerType(LAYERS.NOVICE                     ));
        difficultyToLayerMap.put("easier",                  getIdForLayerType(LAYERS.NOVICE                     ));
        difficultyToLayerMap.put("green ",                  getIdForLayerType(LAYERS.NOVICE                     ));
        difficultyToLayerMap.put("advancedNovice",          getIdForLayerType(LAYERS.ADVANCED_NOVICE            ));
        difficultyToLayerMap.put("intermediate",            getIdForLayerType(LAYERS.INTERMEDIATE               ));
        difficultyToLayerMap.put("More Difficult",          getIdForLayerType(LAYERS.INTERMEDIATE               ));
        difficultyToLayerMap.put("blue",                    getIdForLayerType(LAYERS.INTERMEDIATE               ));
        difficultyToLayerMap.put("advancedIntermediate",    getIdForLayerType(LAYERS.ADVANCED_INTERMEDIATE      ));
        difficultyToLayerMap.put("advanced",                getIdForLayerType(LAYERS.ADVANCED                   ));
        difficultyToLayerMap.put("Most Difficult",          getIdForLayerType(LAYERS.ADVANCED                   ));
        difficultyToLayerMap.put("black",                   getIdForLayerType(LAYERS.ADVANCED                   ));
        difficultyToLayerMap.put("expert",                  getIdForLayerType(LAYERS.EXPERT                     ));
        difficultyToLayerMap.put("Expert Only",             getIdForLayerType(LAYERS.EXPERT                     ));
        difficultyToLayerMap.put("double",                  getIdForLayerType(LAYERS.EXPERT                     ));
        difficultyToLayerMap.put("groomed",                 getIdForLayerType(LAYERS.GROOMED                    ));
        List<String> emptyLayers = new ArrayList<>();

        // Hashtable key order is unspecified, so trails whose keys share a layer, such as the four
        // NOVICE spellings, are added to it in no fixed order.
        Enumeration<String> enumer = difficultyToLayerMap.keys();

        while (enumer.hasMoreElements()) {
            String difficulty = enumer.nextElement();
            ArrayList<TrailInfoVO> trailsInfo = mapHelper.getTrails(difficulty);
            // A null trail list is skipped, leaving that layer unchanged.
            if (trailsInfo != null) {
                Layer layer = map.getLayer(difficultyToLayerMap.get(difficulty) );
                fillMapWithTrail(layer, trailsInfo, map, theMapId);
            }
        }

        return emptyLayers;
    }

    /**
     * Each trail is an SVG asset under the map's svgs path, placed by offsets scaled to the map
     * image size. A trail that throws is logged with its file name and skipped, so the remaining
     * trails still appear.
     */
    private void fillMapWithTrail(Layer layer, ArrayList<TrailInfoVO> trailsInfo, MapWidget map, String theMapId) {
        OfflineMapConfig config = map.getConfig();
        int mapImageWidth = config.getImageWidth();
        int mapImageHeight = config.getImageHeight();
        String svgsPath = AppSettings.getSvgsPath(theMapId);

        for (TrailInfoVO trailInfo : trailsInfo) {
            String fileName = svgsPath + trailInfo.getFileName();
            try {
                TrailDrawable drawable = new TrailDrawable(getPicture(fileName), trailInfo.getScale());

                // Offsets scale the image size: with a 2000 px wide image and offsetX 0.25, x is
                // 500, and the cast drops any fraction.
                int x = (int) (mapImageWidth * trailInfo.getOffsetX()) ;
                int y = (int) (mapImageHeight * trailInfo.getOffsetY()) ;

                // The id is narrowed through intValue before widening to long. The top-left pivot
                // makes (x, y) the drawable's top-left corner, unlike the centered point markers.
                MapObject mapObject = new MapObject(Long.valueOf(trailInfo.getId().intValue()), drawable, new Point(x, y),
                        PivotFactory.createPivotPoint(drawable, PivotFactory.PivotPosition.PIVOT_TOP_LEFT), true, true);
                layer.addMapObject(mapObject);
            } catch (Exception e) {
                L.e( "Error parsing " + fileName + ". Reason: " + e.getMessage() );
            }
        }
    }

    /**
     * Loads an SVG asset and wraps it in a StrokePicture. Parse and IO errors are printed and give
     * null instead of an exception, so the callers' catch blocks never see them.
     */
    private StrokePicture getPicture(String fileName){
        StrokePicture pic = null;
        try {
            SVG svg = SVG.getFromAsset(context.getAssets(), fileName);
            pic = new StrokePicture(svg);
        } catch (SVGParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pic;
    }

    /**
     * Uses the same placement as trails, all on the LIFTS layer. Nothing is added when the helper
     * has no lift list or the layer is missing, and a lift that throws is logged by message only
     * and skipped.
     */
    private void fillMapWithLifts(MapHelper mapHelper, MapWidget map, String theMapId) {
        List<Lift> lifts = mapHelper.getLifts();
        if(lifts == null)
            return;

        Layer layer = map.getLayer(getIdForLayerType(LAYERS.LIFTS));
        if (layer == null) return;

        OfflineMapConfig config = map.getConfig();
        int mapImageWidth = config.getImageWidth();
        int mapImageHeight = config.getImageHeight();

        String svgsPath = AppSettings.getSvgsPath(theMapId);

        for (Lift lift : lifts) {
            String fileName = svgsPath + lift.getFile();
            try {
                // Unlike trails, the lift scale passes through intValue before reaching the
                // drawable.
                TrailDrawable liftDrawable = new TrailDrawable(getPicture(fileName), lift.getScale().intValue());

                int x = (int) (mapImageWidth * lift.getX()) ;
                int y = (int) (mapImageHeight * lift.getY()) ;

                MapObject mapObject = new MapObject(Long.valueOf(lift.getId().intValue()), liftDrawable, new Point(x, y),
                        PivotFactory.createPivotPoint(liftDrawable, PivotFactory.PivotPosition.PIVOT_TOP_LEFT), true, true);
                layer.addMapObject(mapObject);
            } catch (Exception e) {
                L.e(  e.getMessage() );
            }
        }

    }

    /**
     * Point markers: each camera's integer coordinates are translated by MapHelper into image
     * pixels, the shared icon is centered there, and the marker is dropped if the icon would reach
     * past the image edge. A null list from the proxy would throw NullPointerException, since
     * unlike lifts there is no check.
     */
    private void fillMapWithCams(MapWidget map, MapHelper mapHelper, String theMapId) {
        CamerasProxy camerasProxy = Model.INSTANCE.getCamerasProxy();
        List<Camera> cameras = camerasProxy.getAllCameras(theMapId);
        OfflineMapConfig config = map.getConfig();
        int mapImageWidth = config.getImageWidth();
        int mapImageHeight = config.getImageHeight();

        Layer layer = map.getLayer(getIdForLayerType(LAYERS.CAMS));
        for (Camera camera : cameras) {
            long id = camera.getId();
            // getDrawable returns a separate Drawable per call, so each marker has its own
            // instance while sharing the icon's resource state.
            Drawable camDrawable = context.getResources().getDrawable(R.drawable.map_popup_action_cams_icon);
            int x = (int) mapHelper.translateX(mapImageWidth, camera.getX().intValue());
            int y = (int) mapHelper.translateY(mapImageHeight, camera.getY().intValue());

            // Cameras that fail the bounds test get no map object and are not reported.
            if(!isObjectOnMap(x, y, camDrawable.getIntrinsicWidth(), camDrawable.getIntrinsicHeight(), mapImageWidth, mapImageHeight))
                continue;

            MapObject mapObject = new MapObject(Long.valueOf(id), camDrawable, new Point(x, y),
                    PivotFactory.createPivotPoint(camDrawable, PivotFactory.PivotPosition.PIVOT_CENTER), true, false);
            layer.addMapObject(mapObject);
        }
    }

    /**
     * Panoramas get the same translation, bounds check and centered pivot as cameras, on the
     * PANORAMAS layer with their own icon.
     */
    private void fillMapWithPanoramas(MapWidget map, MapHelper mapHelper, String theMapId) {
        PanoramasProxy panoramasProxy = Model.INSTANCE.getPanoramasProxy();
        List<Panorama> panoramas = panoramasProxy.getAllPanoramas(theMapId);
        Layer layer = map.getLayer(getIdForLayerType(LAYERS.PANORAMAS));

        OfflineMapConfig config = map.getConfig();
        int mapImageWidth = config.getImageWidth();
        int mapImageHeight = config.getImageHeight();
        for (Panorama panorama : panoramas) {
            long id = panorama.getId();
            Drawable panoDrawable = context.getResources().getDrawable(R.drawable.map_popup_action_panorama_icon);
            int x = (int) mapHelper.translateX(mapImageWidth, panorama.getX().intValue());
            int y = (int) mapHelper.translateY(mapImageHeight, panorama.getY().intValue());

            if(!isObjectOnMap(x, y, panoDrawable.getIntrinsicWidth(), panoDrawable.getIntrinsicHeight(), mapImageWidth, mapImageHeight))
                continue;

            MapObject mapObject = new MapObject(Long.valueOf(id), panoDrawable, new Point(x, y),
                    PivotFactory.createPivotPoint(panoDrawable, PivotFactory.PivotPosition.PIVOT_CENTER), true, false);
            layer.addMapObject(mapObject);
        }
    }

    /**
     * Photos follow the camera pattern on the PHOTOS layer; here the layer is looked up before the
     * list is fetched.
     */
    private void fillMapWithPhotos(MapWidget map, MapHelper mapHelper, String theMapId) {
        PhotosProxy photosProxy = Model.INSTANCE.getPhotosProxy();
        Layer layer = map.getLayer(getIdForLayerType(LAYERS.PHOTOS));

        OfflineMapConfig config = map.getConfig();
        int mapImageWidth = config.getImageWidth();
        int mapImageHeight = config.getImageHeight();
        List<Photo> list = photosProxy.getAllPhotos(theMapId);
        for (Photo photo : list) {
            long id = photo.getId();
            Drawable photoDrawable = context.getResources().getDrawable(R.drawable.map_popup_action_photo_icon);
            int x = (int) mapHelper.translateX(mapImageWidth,photo.getX().intValue());
            int y = (int) mapHelper.translateY(mapImageHeight,photo.getY().intValue());

            if(!isObjectOnMap(x, y, photoDrawable.getIntrinsicWidth(), photoDrawable.getIntrinsicHeight(), mapImageWidth, mapImageHeight))
                continue;

            MapObject mapObject = new MapObject(Long.valueOf(id), photoDrawable, new Point(x, y),
                    PivotFactory.createPivotPoint(photoDrawable, PivotFactory.PivotPosition.PIVOT_CENTER), true, false);
            layer.addMapObject(mapObject);
        }
    }

    /**
     * Videos follow the camera pattern on the VIDEOS layer with their own icon.
     */
    private void fillMapWithVideos(MapWidget map, MapHelper mapHelper, String theMapId) {
        VideosProxy videoProxy = Model.INSTANCE.getVideosProxy();
        List<Video> videoList = videoProxy.getAllVideos(theMapId);
        Layer layer = map.getLayer(getIdForLayerType(LAYERS.VIDEOS));

        OfflineMapConfig config = map.getConfig();
        int mapImageWidth = config.getImageWidth();
        int mapImageHeight = config.getImageHeight();
        for (Video video : videoList) {
            long id = video.getId();
            Drawable videoDrawable = context.getResources().getDrawable(R.drawable.map_popup_action_camera_icon);
            int x = (int) mapHelper.translateX(mapImageWidth, video.getX().intValue());
            int y = (int) mapHelper.translateY(mapImageHeight, video.getY().intValue());

            if(!isObjectOnMap(x, y, videoDrawable.getIntrinsicWidth(), videoDrawable.getIntrinsicHeight(), mapImageWidth, mapImageHeight))
                continue;

            MapObject mapObject = new MapObject(Long.valueOf(id), videoDrawable, new Point(x, y),
                    PivotFactory.createPivotPoint(videoDrawable, PivotFactory.PivotPosition.PIVOT_CENTER), true, false);
            layer.addMapObject(mapObject);
        }
    }

    /**
     * Example: a 40 x 40 icon on a 1000 x 800 image gives the rectangle (20, 20, 980, 780).
     * Rect.contains includes left and top but excludes right and bottom, so x 20 passes and x 980
     * fails. An object larger than the image gives an empty rectangle, which rejects every point.
     */
    public boolean isObjectOnMap(int x, int y, int objWidth, int objHeight, int mapImageWidth, int mapImageHeight){
        // the object's center must lie at least half its size inside the map image
        Rect rect = new Rect(objWidth / 2, objHeight / 2, mapImageWidth - objWidth / 2, mapImageHeight - objHeight / 2);
        return rect.contains(x,y);
    }

    /**
     * After notifyDataSetChanged every page is destroyed and instantiated again, and
     * still-reachable widgets come back from the cache without reloading any SVG.
     */
    @Override
    public int getItemPosition(Object object) {
        // always recreate pages when the data set changes
        return POSITION_NONE;
    }

    /**
     * Prunes both caches of ids whose widget has been collected and returns how many cached
     * widgets are still alive. Keys are gathered first and removed after the loop, because
     * removing from a HashMap while iterating its entry set throws
     * ConcurrentModificationException. Example: three cached ids with one cleared reference remove
     * one id from both maps and return 2.
     */
    static int releaseLostMaps() {
        int counter = 0;
        Set<Map.Entry<String, WeakReference<MapWidget>>> entrySet = mapsCache.entrySet();
        List<String> keysToRemove = new LinkedList<>();

        for (Map.Entry<String, WeakReference<MapWidget>> entry : entrySet) {
            if(entry.getValue().get() == null) {
                keysToRemove.add( entry.getKey() );
            } else {
                counter++;
            }
        }
        for (String mapId : keysToRemove) {
            mapsCache.remove( mapId );
            mapDataCache.remove( mapId );
        }
        return counter;
    }

    /**
     * Saves, through MapRestorer and keyed by map id, the state of each cached widget that is
     * still alive, which initMapWidgetForId reads back on its next cache miss; collected widgets
     * are skipped.
     */
    static void saveMapsState() {

        Set<Map.Entry<String, WeakReference<MapWidget>>> entrySet = mapsCache.entrySet();
        for (Map.Entry<String, WeakReference<MapWidget>> entry : entrySet) {
            String key = entry.getKey();
            MapWidget mapWidget = entry.getValue().get();
            if(entry.getValue().get() != null){
                MapRestorer.saveState( key, mapWidget );
            }
        }
    }
}
