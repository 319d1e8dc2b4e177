/*
 * Holds one snow report for a map, such as temperatures, snowfall over several spans, wind,
 * weather and surface conditions, all as text, and maps it to and from a row. getContentValues and
 * initialize use the same fourteen column names, so a stored report reads back whole; no _id is
 * written or read. The fields are package-private so ReportFactory can fill them directly.
 */
package com.ls.skiresort.domain.report;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

public class Report extends AbstractEntity<Long> {

    /**
     * Set by ReportsProxy.save before each insert and used by ReportsDao to select and clear a
     * map's reports.
     */
    String mapId;
    /**
     * Stored in the report_name column; ReportsProxy.getReport compares it with "Upper Mountain"
     * for one resort type.
     */
    String name;
    /**
     * Measures are kept as text, so units and formatting are whatever the source supplied.
     */
    String temp;
    String tempHigh;
    String tempLow;
    String snowfallOverNight;
    String base;
    String windSpeed;
    String windDirection;
    String weatherConditions;
    String snowfall48;
    String snowfall72;
    String surfaceConditions;
    String secondarySurfaceConditions;

    public Report() {
        super();
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues result = new ContentValues();

        result.put("map_id", mapId);
        // The field is name but the column is report_name, the one ReportsDao filters on.
        result.put("report_name", name);
        result.put("base", base);
        // Column names spell snow_fall with an underscore while the fields use snowfall.
        result.put("snow_fall_over_night", snowfallOverNight);
        result.put("snow_fall_48", snowfall48);
        result.put("snow_fall_72", snowfall72);
        result.put("temp", temp);
        result.put("temp_high", tempHigh);
        result.put("temp_low", tempLow);
        result.put("weather_conditions", weatherConditions);
        result.put("wind_direction", windDirection);
        result.put("wind_speed", windSpeed);
        result.put("surface_conditions", surfaceConditions);
        result.put("secondary_surface_conditions", secondarySurfaceConditions);

        return result;
    }

    /**
     * Every one of the fourteen columns must be in the cursor's projection, since getColumnIndex
     * gives -1 for a missing name.
     */
    @Override
    public void initialize(Cursor theCursor) {
        int indexMapId = theCursor.getColumnIndex("map_id");
        int indexName = theCursor.getColumnIndex("report_name");
        int indexBase = theCursor.getColumnIndex("base");
        int indexSnowFallOverNight = theCursor.getColumnIndex("snow_fall_over_night");
        int indexSnowFall48 = theCursor.getColumnIndex("snow_fall_48");
        int indexSnowFall72 = theCursor.getColumnIndex("snow_fall_72");
        int indexTemp = theCursor.getColumnIndex("temp");
        int indexTempHigh = theCursor.getColumnIndex("temp_high");
        int indexTempLow = theCursor.getColumnIndex("temp_low");
        int indexWeatherConditions = theCursor.getColumnIndex("weather_conditions");
        int indexWindDirection = theCursor.getColumnIndex("wind_direction");
        int indexWindSpeed = theCursor.getColumnIndex("wind_speed");
        int indexSurfaceConditions = theCursor.getColumnIndex("surface_conditions");
        int indexSecondarySurfaceConditions =
                theCursor.getColumnIndex("secondary_surface_conditions");

        mapId = theCursor.getString(indexMapId);
        name = theCursor.getString(indexName);
        base = theCursor.getString(indexBase);
        snowfallOverNight = theCursor.getString(indexSnowFallOverNight);
        snowfall48 = theCursor.getString(indexSnowFall48);
        snowfall72 = theCursor.getString(indexSnowFall72);
        temp = theCursor.getString(indexTemp);
        tempHigh = theCursor.getString(indexTempHigh);
        tempLow = theCursor.getString(indexTempLow);
        weatherConditions = theCursor.getString(indexWeatherConditions);
        windDirection = theCursor.getString(indexWindDirection);
        windSpeed = theCursor.getString(indexWindSpeed);
        surfaceConditions = theCursor.getString(indexSurfaceConditions);
        secondarySurfaceConditions = theCursor.getString(indexSecondarySurfaceConditions);
    }

    /**
     * Returns the report_name value that getReport matches against when choosing a report for the
     * HOMEWOOD resort type.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getTempHigh() {
        return tempHigh;
    }

    public void setTempHigh(String tempHigh) {
        this.tempHigh = tempHigh;
    }

    public String getTempLow() {
        return tempLow;
    }

    public void setTempLow(String tempLow) {
        this.tempLow = tempLow;
    }

    public String getSnowfallOverNight() {
        return snowfallOverNight;
    }

    public void setSnowfallOverNight(String snowfallOverNight) {
        this.snowfallOverNight = snowfallOverNight;
    }

    public String getBase() {
        return base;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(String windSpeed) {
        this.windSpeed = windSpeed;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }

    public String getWeatherConditions() {
        return weatherConditions;
    }

    public void setWeatherConditions(String weatherConditions) {
        this.weatherConditions = weatherConditions;
    }

    /**
     * Read from snow_fall_48; ReportFactory leaves it null.
     */
    public String getSnowfall48() {
        return snowfall48;
    }

    public void setSnowfall48(String snowfall48) {
        this.snowfall48 = snowfall48;
    }

    /**
     * Read from snow_fall_72; ReportFactory leaves it null.
     */
    public String getSnowfall72() {
        return snowfall72;
    }

    public void setSnowfall72(String snowfall72) {
        this.snowfall72 = snowfall72;
    }

    public String getMapId() {
        return mapId;
    }

    /**
     * ReportsProxy.save overwrites this with the map id passed to it, so a value set earlier does
     * not survive a save.
     */
    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    /**
     * ReportFactory gives no blank default here or for the secondary conditions, so both stay null
     * unless set.
     */
    public String getSurfaceConditions() {
        return surfaceConditions;
    }

    public void setSurfaceConditions(String surfaceConditions) {
        this.surfaceConditions = surfaceConditions;
    }

    public String getSecondarySurfaceConditions() {
        return secondarySurfaceConditions;
    }

    public void setSecondarySurfaceConditions(String secondarySurfaceConditions) {
        this.secondarySurfaceConditions = secondarySurfaceConditions;
    }


}
