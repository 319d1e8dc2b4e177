/*
 * A map widget that draws recorded runs for one map in separate layers: every run's subtraces in
 * the trace layer, the selected run redrawn thicker with a shadow, run markers in the labels
 * layer, and a position pin in the user-mark layer. It holds at most one SubtracesAnimator at a
 * time and acts as its listener. On each published location it moves the pin and, until the user
 * touches the map, scrolls to it. When playback ends it passes the final position on to an
 * OnPlaybackCompletedListener.
 */
package com.ls.skiresort.domain.tracerecord.widgets;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.ls.skiresort.App;
import com.ls.skiresort.AppSettings;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordImageDatasetManager;
import com.ls.skiresort.utils.PointD;
import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.config.OfflineMapConfig;
import com.ls.widgets.map.interfaces.Layer;
import com.ls.widgets.map.model.MapLayer;
import com.ls.widgets.map.model.MapObject;
import com.ls.widgets.map.utils.PivotFactory;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TraceView extends MapWidget  implements SubtracesAnimator.RunsAnimatorListener{




    public static interface OnPlaybackCompletedListener {
        void onPlaybackCompletedAtPosition(TraceView theTraceView, Long thePosition);
    }

    /**
     * Layer ids passed to createLayer; the constructor creates them in the order 0, 1, 3, 2.
     */
    private static final int TRACE_LAYER = 0;
    private static final int CURRENT_RUN_LAYER = 1;
    private static final int USER_MARK_LAYER = 2;
    private static final int LABELS_LAYER = 3;

    private static final int CURRENT_RUN_STROKE_WIDTH = 7;

    /**
     * Applied to every new animator, e.g. a 10 s recorded gap replays in 2 s, subject to the
     * animator's 5 s cap.
     */
    private static final float REPLAY_SPEED_FACTOR = 0.2f;

    private static final String TRACE_DRAWABLE_ID = "Trace drawable";
    private static final String USER_POSITION_MARKER = "user position marker";
    private TraceDrawable traceDrawable;
    private MapObject userPositionMarker;
    private RunMarkersManager markersManager;
    private MapLayer currentRunLayer;
    private MapLayer userLocationLayer;
    /**
     * Keyed by run id; one map serves the full trace drawable, the current-run lookup and the
     * markers manager.
     */
    private Map<Long, TraceRecordImageDatasetManager> runDatasetManagers;
    private String mapId;
    private boolean autocenterMap;

    private SubtracesAnimator runAnimator;
    private OnPlaybackCompletedListener listener;

    /**
     * Static and read when the class is initialised, because the constructor already needs it for
     * its super call.
     */
    static ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();

    public TraceView(String theMapId, Context theContext, Map<Long, TraceRecordImageDatasetManager> theManagers) {
        // The initial zoom level is one above the profile's minimum.
        super(theContext, AppSettings.getMapRootFolder(theMapId), profileProxy.getProfile().getMapMinZoomLevel() + 1);
        this.runDatasetManagers = theManagers;
        this.mapId = theMapId;
        int mapBackgroundColor = profileProxy.getMapBackgroundColor();
        int maxZoom = profileProxy.getProfile().getMapMaxZoomLevel();
        int minZoom = profileProxy.getProfile().getMapMinZoomLevel();
        setMinZoomLevel(minZoom);
        setMaxZoomLevel(maxZoom);
        setBackgroundColor(mapBackgroundColor);
        getConfig().setZoomBtnsVisible(false);
        centerMap();
        getConfig().setPinchZoomEnabled(true);
        autocenterMap = true;
        // Draws from the runDatasetManagers field, which is why that field is assigned before this
        // call.
        initTraceDrawable(theManagers);
        currentRunLayer = createLayer(CURRENT_RUN_LAYER);
        // Creates markersManager, which setCurrentRunId depends on.
        initLabelsLayer(theManagers);
        userLocationLayer = createLayer(USER_MARK_LAYER);
    }

    /**
     * Hides the pin, rebuilds the run markers for this run, and redraws its highlight.
     */
    public void setCurrentRunId(Long theId) {
        showUserLocationMarker(false);
        markersManager.clearLayer();
        markersManager.fillLayerForRunId(theId);
        setCurrentRunDrawable(theId);
    }

    /**
     * An id without a manager leaves the current-run layer cleared and nothing highlighted.
     */
    public void setCurrentRunDrawable(Long theRunId) {
        currentRunLayer.clearAll();
        Map<Long, TraceRecordImageDatasetManager> manager = new HashMap<>();
        TraceRecordImageDatasetManager runManager = runDatasetManagers.get(theRunId);
        if (runManager != null) {
            manager.put(theRunId, runManager);
            TraceDrawable drawable = addDrawableForManagers(manager, currentRunLayer, "current drawable");
            drawable.setStrokeWidth(CURRENT_RUN_STROKE_WIDTH);
            drawable.setDrawShadow(true);
        }
    }

    /**
     * Subtraces of all runs, taken from the full trace drawable, not from the highlighted run.
     */
    public List<TraceRecordImageDatasetManager.SubtraceVO> getSubtraces() {
        return traceDrawable.getSubtraces();
    }

    public void initTraceDrawable(Map<Long, TraceRecordImageDatasetManager> theManagers) {
        MapLayer layer = createLayer(TRACE_LAYER);
        traceDrawable = addDrawableForManagers(runDatasetManagers, layer, TRACE_DRAWABLE_ID);
    }

    /**
     * Gathers each manager's subtraces for this map. The drawable is sized to the full map image
     * and placed at 0,0, so it overlays the whole map.
     */
    private TraceDrawable addDrawableForManagers(Map<Long, TraceRecordImageDatasetManager> theManagers, MapLayer layer,
                                                 String drawableId) {
        List<TraceRecordImageDatasetManager.SubtraceVO> subtraces = new LinkedList<>();
        for (Map.Entry<Long, TraceRecordImageDatasetManager> entry : theManagers.entrySet()) {
            TraceRecordImageDatasetManager manager = entry.getValue();
            subtraces.addAll(manager.getSubtracesForMap(mapId));
        }
        TraceDrawable result = new TraceDrawable(subtraces);
        OfflineMapConfig config = getConfig();
        result.setSize(config.getImageWidth(), config.getImageHeight());
        result.setUsingDrawingCache(true);
        layer.addMapObject(new MapObject(drawableId, result, 0, 0, false, true));
        return result;
    }

    public void initLabelsLayer(Map<Long, TraceRecordImageDatasetManager> theManagers) {
        MapLayer labelsLayer = createLayer(LABELS_LAYER);
        markersManager = new RunMarkersManager(theManagers, this, profileProxy.getProfile().getUnitsType(), labelsLayer);
    }

    public void showUserLocationMarker(boolean toShow) {
        Layer layer = userLocationLayer;
        if (layer.isVisible() != toShow) {
            layer.setVisible(toShow);
        }
    }

    /**
     * Transformed coordinates are fractions of the map image size, e.g. (0.25, 0.5) on a 2000x1000
     * image gives pixel (500, 500).
     */
    public void showUserLocationMarkerForLocation(TraceRecordImageDatasetManager.MapLocationVO theLocation) {
        OfflineMapConfig config = getConfig();
        int width = config.getImageWidth();
        int height = config.getImageHeight();
        PointD transformedLocation = theLocation.getTransformedLocation();
        showUserLocationMarkerAtPosition((int) (transformedLocation.x * width),
                (int) (transformedLocation.y * height));
    }

    public void showUserLocationMarkerAtPosition(int xInPixels, int yInPixels) {
        Layer layer = userLocationLayer;
        // The pin is created on the first call and only moved after that.
        if (userPositionMarker == null) {
            Drawable pinDrawable = App.getContext().getResources().getDrawable(R.drawable.run_marker_posiiton);
            userPositionMarker = new MapObject(USER_POSITION_MARKER, pinDrawable,
                    new Point(xInPixels, yInPixels),
                    PivotFactory.createPivotPoint(pinDrawable,
                            PivotFactory.PivotPosition.PIVOT_CENTER));
            layer.addMapObject(userPositionMarker);
        }
        userPositionMarker.moveTo(xInPixels, yInPixels);
        if (autocenterMap) {
            scrollMapTo(xInPixels, yInPixels);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch turns autocentering off until setAutocenterMap(true) is called.
        autocenterMap = false;
        return super.onTouchEvent(event);
    }

    public void hideUserLocationMarker() {
        userLocationLayer.setVisible(false);
    }

    public OnPlaybackCompletedListener getListener() {
        return listener;
    }

    public void setListener(OnPlaybackCompletedListener listener) {
        this.listener = listener;
    }

    /**
     * Always builds a fresh animator, so a paused one is replaced rather than resumed; the result
     * is whatever start returns.
     */
    public boolean startSubtraceAnimation(List<TraceRecordImageDatasetManager.SubtraceVO> subtraces) {
        prepareAnimatorForSubtraces(subtraces);

        return runAnimator.start();
    }

    public boolean startSubtraceAnimationFromPosition(List<TraceRecordImageDatasetManager.SubtraceVO> subtraces, long thePosition) {
        prepareAnimatorForSubtraces(subtraces);

        return runAnimator.startFromPosition(thePosition);
    }

    public boolean pauseSubtraceAnimation(){
        // Returns false when no animation has been started yet.
        return runAnimator != null?runAnimator.pause():false;
    }

    public boolean resumeSubtraceAnimation(){
        return runAnimator != null?runAnimator.resume():false;
    }

    public boolean stopSubtraceAnimation(){
        return runAnimator != null?runAnimator.stop():false;
    }

    /**
     * The old animator is stopped and detached, so its pending frames or completion report no
     * longer reach this view. Its worker still runs until it sees the stop at its next point.
     */
    private void prepareAnimatorForSubtraces(List<TraceRecordImageDatasetManager.SubtraceVO> subtraces) {
        if (runAnimator != null) {
            runAnimator.stop();
            runAnimator.setListener(null);
        }
        runAnimator = new SubtracesAnimator(subtraces);
        runAnimator.setListener(this);
        runAnimator.setAnimationSpeedFactor(REPLAY_SPEED_FACTOR);
    }

    @Override
    public void onPlaybackStarted(SubtracesAnimator theAnimator) {
        showUserLocationMarker(true);
    }

    @Override
    public void onPointDisplaying(SubtracesAnimator theAnimator, TraceRecordImageDatasetManager.MapLocationVO theLocation) {
        showUserLocationMarkerForLocation(theLocation);
    }

    @Override
    public void onPlaybackFinished(SubtracesAnimator theAnimator, Long thePosition) {
        if (listener != null) {
            listener.onPlaybackCompletedAtPosition(this, thePosition);
        }
    }

    public String getMapId() {
        return mapId;
    }

    public boolean isAutocenterMap() {
        return autocenterMap;
    }

    public void setAutocenterMap(boolean autocenterMap) {
        this.autocenterMap = autocenterMap;
    }

    /**
     * -1 when no animation has been started.
     */
    public long getCurrentPosition() {
        return runAnimator != null?runAnimator.getCurrentPosition():-1;
    }
}
