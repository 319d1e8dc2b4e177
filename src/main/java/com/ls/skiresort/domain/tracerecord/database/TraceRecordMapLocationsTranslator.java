/*
 * Translates every fix on every map once, when it is built, through CheckInFacade and each map's
 * lookup table, and answers later translate calls from that cache. The cost is one facade call per
 * fix and map, paid up front.
 */
package com.ls.skiresort.domain.tracerecord.database;

import com.ls.checkin.CheckInFacade;
import com.ls.skiresort.model.xml.getmaptransformtable.MapTransformTableInfoVO;
import com.ls.skiresort.utils.PointD;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Places every fix of the runs on every map once, up front, through the maps' lookup tables.
 */
public class TraceRecordMapLocationsTranslator implements TraceRecordImageDatasetManager.ITraceRecordMapLocationsTranslator {

    /**
     * Keyed by object identity, so only the same fix instances passed to the constructor are
     * found; an equal but different object gives null.
     */
    private final Map<LightLocationVO, Map<String, PointD>> points = new IdentityHashMap<LightLocationVO, Map<String, PointD>>();

    public TraceRecordMapLocationsTranslator(List<LightLocationVO> theLocations, Map<String, MapTransformTableInfoVO> theMapInfos) {
        CheckInFacade facade = CheckInFacade.INSTANCE;
        for (LightLocationVO location : theLocations) {
            Map<String, PointD> mapPoints = new HashMap<String, PointD>();
            for (Map.Entry<String, MapTransformTableInfoVO> info : theMapInfos.entrySet()) {
                // The facade's result is cached as is, so an abnormal point is returned as one
                // later and left for the caller to reject.
                mapPoints.put(info.getKey(), facade.translateLocation(location.getLatitude(), location.getLongitude(), info.getValue()));
            }
            points.put(location, mapPoints);
        }
    }

    @Override
    public PointD translate(LightLocationVO theLocation, String theMapId) {
        Map<String, PointD> mapPoints = points.get(theLocation);
        // An unknown fix or an unknown map both give null.
        return mapPoints == null ? null : mapPoints.get(theMapId);
    }
}
