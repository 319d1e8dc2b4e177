/*
 * Creates a Report with a given name whose main text fields start as blank strings instead of
 * null.
 */
package com.ls.skiresort.domain.report;

public class ReportFactory {

    public static Report create(String theName) {
        Report result = new Report();

        result.name = theName;
        result.base = "";
        result.temp = "";
        result.tempHigh = "";
        result.tempLow = "";
        result.snowfallOverNight = "";
        result.weatherConditions = "";
        result.windDirection = "";
        // mapId, snowfall48, snowfall72 and both surface fields remain null.
        result.windSpeed = "";

        return result;
    }

}
