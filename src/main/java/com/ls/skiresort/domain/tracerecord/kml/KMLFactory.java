/*
 * Builds the text of a KML document for one recorded run. It takes a prefix template from string
 * resources, puts the resort name and a run description in place of marker tokens, appends a run
 * section holding the coordinates, and ends with a suffix resource. Coordinates are written in
 * list order as space-separated longitude,latitude,altitude triples.
 */
package com.ls.skiresort.domain.tracerecord.kml;

import android.content.Context;

import com.ls.skiresort.R;
import com.ls.skiresort.domain.tracerecord.database.LightLocationVO;
import com.ls.skiresort.domain.tracerecord.database.RunVO;

import java.util.List;

public class KMLFactory {

    /**
     * Placeholder tokens inside the prefix resource; String.replace substitutes every occurrence
     * of each token.
     */
    private static final String RESORT_NAME_MARKER = "resort_name_marker";
    private static final String RUN_DESCRIPTION_MARKER = "run_description_marker";

    public static String getKMLFileStringForRun(Context theContext, String theResortName,
                                                RunVO theRun, List<LightLocationVO> locations) {
        String prefix = theContext.getString(R.string.kml_file_preffix);
        prefix = prefix.replace(RESORT_NAME_MARKER, theResortName);
        // The description is substituted after the resort name, so a resort name that itself
        // contains the description token would also get replaced.
        prefix = prefix.replace(RUN_DESCRIPTION_MARKER, getDescriptionForRun(theContext, theRun));
        StringBuilder result = new StringBuilder(prefix);
        result.append(getRunString(theContext, theRun, locations));
        result.append(theContext.getString(R.string.kml_file_suffix));
        return result.toString();
    }

    public static String getDescriptionForRun(Context theContext, RunVO theRun) {
        String descriptionPrefix = theContext.getString(R.string.kml_run_description);
        // The description is the resource text followed directly by the run's timestamp string,
        // with no separator added here.
        return descriptionPrefix + theRun.getTimestampString();
    }

    private static String getRunString(Context theContext, RunVO theRun, List<LightLocationVO> locations) {
        return theContext.getString(R.string.kml_run_preffix) +
                getLocationsListString(locations) + theContext.getString(R.string.kml_run_suffix);
    }

    /**
     * Each location becomes "longitude,latitude,altitude " with a trailing space, so an empty list
     * yields an empty string and the run section holds only its prefix and suffix.
     */
    private static String getLocationsListString(List<LightLocationVO> locations){
        StringBuilder result = new StringBuilder();
        for(LightLocationVO location : locations){
            result.append(location.getLongitude());
            result.append(",");
            result.append(location.getLatitude());
            result.append(",");
            result.append(location.getAltitude());
            result.append(" ");
        }
        return result.toString();
    }
}
