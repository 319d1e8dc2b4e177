/*
 * Builds asset paths for a map's files, all under maps/<map id>/, and checks whether a map's
 * descriptor is present. The map id is put into the path unchecked.
 */
package com.ls.skiresort;

import android.content.Context;

import java.io.IOException;

/**
 * Where each map's files lie in the assets: maps/<map id>/ holds the map descriptor and image,
 * the map details, the lookup table and the trail and lift SVGs.
 */
public final class AppSettings {

    private static final String MAPS_FOLDER = "maps";
    private static final String MAP_DESCRIPTOR = "map.xml";

    private AppSettings() {
    }

    /**
     * True when the map's descriptor is in the assets.
     */
    public static boolean doesMapExists(Context theContext, String theMapId) {
        try {
            // The descriptor is opened only to test that it exists and is closed at once; any
            // IOException, a missing file among them, means the map does not exist.
            theContext.getAssets().open(getMapRootFolder(theMapId) + MAP_DESCRIPTOR).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static String getMapRootFolder(String theMapId) {
        // The trailing slash lets callers append file names directly; for example, id "north"
        // gives "maps/north/", and getMapDetailsPath gives "maps/north/map_details.xml".
        return MAPS_FOLDER + "/" + theMapId + "/";
    }

    public static String getMapDetailsPath(String theMapId) {
        return getMapRootFolder(theMapId) + "map_details.xml";
    }

    public static String getLookupTablePath(String theMapId) {
        return getMapRootFolder(theMapId) + "lookuptable.plist";
    }

    public static String getSvgsPath(String theMapId) {
        return getMapRootFolder(theMapId) + "svgs/";
    }
}
