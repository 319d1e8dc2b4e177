/*
 * Splits one run's fixes into subtraces for each map. The translator places each fix on a map, and
 * each stretch of consecutive fixes that the map holds becomes one subtrace. initSubtraces must
 * run before any query, because the queries read only what it stored. A fix's position is its
 * index in the run's list and ties map points back to the whole run. The run-wide values (start,
 * duration, altitude range, top speed) read the fix list directly, taking its first fix as the
 * start and its last as the end.
 */
package com.ls.skiresort.domain.tracerecord.database;

import android.content.Context;

import com.ls.checkin.CheckInFacade;
import com.ls.skiresort.App;
import com.ls.skiresort.lbs.MMLookup;
import com.ls.skiresort.model.xml.getmaptransformtable.MapTransformTableInfoVO;
import com.ls.skiresort.utils.PointD;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One run's fixes, split for each map into subtraces: stretches of consecutive fixes that the
 * map holds, each fix placed on the map image. A fix's position is its index in the run.
 */
public class TraceRecordImageDatasetManager {

    /**
     * Places a run's fix on a map, as fractions of the map image; null or an abnormal point when
     * the map does not hold it.
     */
    public interface ITraceRecordMapLocationsTranslator {
        PointD translate(LightLocationVO theLocation, String theMapId);
    }

    private final List<LightLocationVO> locations;
    private final List<String> mapIds;
    private final ITraceRecordMapLocationsTranslator translator;
    /**
     * Filled only by initSubtraces, with maps in the order of mapIds; until then isEmptyRun is
     * true and every map has no subtraces.
     */
    private final Map<String, List<SubtraceVO>> subtraces = new LinkedHashMap<String, List<SubtraceVO>>();

    public TraceRecordImageDatasetManager(List<LightLocationVO> theLocations, List<String> theMapIds, Context theContext,
            ITraceRecordMapLocationsTranslator theTranslator, long theRunId, int theRunIndex) {
        this.locations = theLocations;
        this.mapIds = theMapIds;
        this.translator = theTranslator;
    }

    /**
     * The lookup tables of the maps that have one.
     */
    public static Map<String, MapTransformTableInfoVO> getMapInfos(List<String> theMapIds) {
        Map<String, MapTransformTableInfoVO> result = new LinkedHashMap<String, MapTransformTableInfoVO>();
        for (String mapId : theMapIds) {
            MapTransformTableInfoVO info = CheckInFacade.INSTANCE.getTransformTableInfo(mapId, App.getContext());
            if (info != null) {
                result.put(mapId, info);
            }
        }
        return result;
    }

    /**
     * Rebuilds every map's subtraces from scratch. For six fixes where a map holds positions 0, 1,
     * 3, 4 and 5, the map gets two subtraces, 0 to 1 and 3 to 5.
     */
    public void initSubtraces() {
        subtraces.clear();
        for (String mapId : mapIds) {
            List<SubtraceVO> mapSubtraces = new ArrayList<SubtraceVO>();
            SubtraceVO current = null;
            for (int position = 0; position < locations.size(); position++) {
                PointD point = translator.translate(locations.get(position), mapId);
                // A fix the map does not hold ends the current subtrace, so the next held fix
                // starts a new one.
                if (!MMLookup.isNormalPoint(point)) {
                    current = null;
                    continue;
                }
                // A subtrace is created only as its first fix is added, so none is ever empty.
                if (current == null) {
                    current = new SubtraceVO();
                    mapSubtraces.add(current);
                }
                MapLocationVO location = new MapLocationVO(locations.get(position));
                // The enclosing class sets the nested class's private position directly; the
                // position is the fix's index in the whole run.
                location.position = position;
                location.setTransformedLocation(point);
                current.locations.add(location);
            }
            subtraces.put(mapId, mapSubtraces);
        }
    }

    /**
     * True when no map holds any of the run's fixes.
     */
    public boolean isEmptyRun() {
        for (List<SubtraceVO> mapSubtraces : subtraces.values()) {
            if (!mapSubtraces.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The map that holds the fix at the position, the preferred one if it does; null when none.
     */
    public String getMapForPosition(long thePosition, String thePreferredMapId) {
        // The preferred map wins whenever it holds the position; otherwise the first map in mapIds
        // order that holds it is returned.
        if (thePreferredMapId != null && holds(thePreferredMapId, thePosition)) {
            return thePreferredMapId;
        }
        for (String mapId : subtraces.keySet()) {
            if (holds(mapId, thePosition)) {
                return mapId;
            }
        }
        return null;
    }

    /**
     * True when the position lies between the first and last positions of one of the map's
     * subtraces.
     */
    private boolean holds(String theMapId, long thePosition) {
        for (SubtraceVO subtrace : getSubtracesForMap(theMapId)) {
            if (subtrace.containsPointWithPosition(thePosition)) {
                return true;
            }
        }
        return false;
    }

    public List<SubtraceVO> getSubtracesForMap(String theMapId) {
        List<SubtraceVO> result = subtraces.get(theMapId);
        // An unknown map, or any map before initSubtraces, gives an empty list, never null.
        return result == null ? Collections.<SubtraceVO>emptyList() : result;
    }

    public List<LightLocationVO> getLocations() {
        return locations;
    }

    public long getStartTime() {
        return locations.isEmpty() ? 0 : locations.get(0).getTime();
    }

    /**
     * Last fix time minus first fix time: fixes at 1000 and 61000 give 60000, and a single fix
     * gives 0.
     */
    public long getRunDuration() {
        return locations.isEmpty() ? 0 : locations.get(locations.size() - 1).getTime() - getStartTime();
    }

    public float getMinAltitude() {
        // Starts at the largest float so the first fix always lowers it; with no fixes 0 is
        // returned instead.
        float result = Float.MAX_VALUE;
        for (LightLocationVO location : locations) {
            result = Math.min(result, (float) location.getAltitude());
        }
        return locations.isEmpty() ? 0 : result;
    }

    public float getMaxAltitude() {
        // Uses -Float.MAX_VALUE because Float.MIN_VALUE is the smallest positive float, not the
        // most negative one.
        float result = -Float.MAX_VALUE;
        for (LightLocationVO location : locations) {
            result = Math.max(result, (float) location.getAltitude());
        }
        return locations.isEmpty() ? 0 : result;
    }

    public float getMaxSpeed() {
        // Starting at 0 means a run with no fixes, or only negative speeds, gives 0.
        float result = 0;
        for (LightLocationVO location : locations) {
            result = Math.max(result, location.getSpeed());
        }
        return result;
    }

    /**
     * Consecutive fixes of the run that one map holds, ordered by their first position.
     */
    public static class SubtraceVO implements Comparable<SubtraceVO> {

        /**
         * Fixes in increasing position order, as initSubtraces appends them; never empty once
         * built there.
         */
        private final List<MapLocationVO> locations = new ArrayList<MapLocationVO>();

        public long getFirstItemPosition() {
            return locations.get(0).getPosition();
        }

        public boolean containsPointWithPosition(long thePosition) {
            // Both ends are included, so a position between the first and last fix counts even
            // when it matches no stored fix, which cannot happen because a subtrace's positions
            // are consecutive.
            return thePosition >= getFirstItemPosition() && thePosition <= locations.get(locations.size() - 1).getPosition();
        }

        public List<MapLocationVO> getLocations() {
            return locations;
        }

        @Override
        public int compareTo(SubtraceVO theOther) {
            long mine = getFirstItemPosition();
            long other = theOther.getFirstItemPosition();
            // Compared explicitly so that positions far apart still give the right sign.
            return mine < other ? -1 : (mine == other ? 0 : 1);
        }
    }

    /**
     * A fix of the run and its place on a map image.
     */
    public static class MapLocationVO {

        private final LightLocationVO location;
        /**
         * Index of the fix in the run, set by the enclosing manager when the fix is placed.
         */
        private long position;
        private PointD transformedLocation;

        public MapLocationVO(LightLocationVO theLocation) {
            this.location = theLocation;
        }

        public LightLocationVO getLocation() {
            return location;
        }

        public long getPosition() {
            return position;
        }

        public PointD getTransformedLocation() {
            return transformedLocation;
        }

        public void setTransformedLocation(PointD theLocation) {
            this.transformedLocation = theLocation;
        }
    }
}
