package com.ls.skiresort;

import android.content.Context;

import com.ls.logger.L;

import java.io.IOException;
import java.util.Arrays;

/**
 * Where each map's files lie in the assets: maps/<map id>/ holds the map descriptor and image,
 * the map details, the lookup table and the trail and lift SVGs.
 */
public final class AppSettings {

    private static final String MAPS_FOLDER = "maps";

    private AppSettings() {
    }

    public static boolean doesMapExists(Context theContext, String theMapId) {
        try {
            String[] maps = theContext.getAssets().list(MAPS_FOLDER);
            return maps != null && Arrays.asList(maps).contains(theMapId);
        } catch (IOException e) {
            L.e(e.getMessage());
            return false;
        }
    }

    public static String getMapRootFolder(String theMapId) {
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
