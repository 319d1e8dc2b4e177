/*
 * Saves and loads the additional weather report in five tables: one snow report row with its base
 * depth rows, and one conditions row with its road and forecast rows. Saving clears all five
 * tables and writes the new report in one transaction, so only one report is ever stored and a
 * failed save leaves nothing half written. Loading reads the first parent row of each kind and
 * then the child rows linked to it by the parent's _id. Each method looks up the facade, opens it
 * for its own work and closes it in a finally block.
 */
package com.ls.skiresort.domain.report.mammoth;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;
import com.ls.model.Tables;
import com.ls.skiresort.domain.MainDatabaseInfo;

import java.util.Date;

/**
 * Stores the additional weather report in its five tables, replacing the previous one.
 */
public class WeatherMammothProxy {

    /**
     * Replaces whatever is stored with theWeather; theWeather must not be null, though either of
     * its parts may be.
     */
    public void saveWeatherMammoth(WeatherMammoth theWeather) {
        ILAPIDBFacade facade = facade();
        facade.open();
        try {
            facade.beginTransactions();
            try {
                // All five tables are emptied before anything is inserted, because the loaders
                // read only the first parent row and would otherwise return a stale one.
                for (String table : new String[] {Tables.SnowReport.NAME, Tables.BaseLocation.NAME, Tables.Conditions.NAME,
                        Tables.ForecastMammoth.NAME, Tables.Road.NAME}) {
                    facade.delete(table, null);
                }
                // A null part is skipped by its save method, so its tables stay empty and the
                // loader returns null for it.
                saveSnowReport(facade, theWeather.getSnowReport());
                saveConditions(facade, theWeather.getConditions());
                // Reached only when every delete and insert returned without throwing; an
                // exception skips this call and goes straight to endTransactions.
                facade.setTransactionSuccesfull();
            } finally {
                facade.endTransactions();
            }
        } finally {
            facade.close();
        }
    }

    /**
     * Never null: with nothing stored, an empty report; with stored conditions, a snow report too.
     */
    public WeatherMammoth getWeatherMammoth() {
        WeatherMammoth result = new WeatherMammoth();
        ILAPIDBFacade facade = facade();
        facade.open();
        try {
            result.setSnowReport(loadSnowReport(facade));
            result.setConditions(loadConditions(facade));
        } finally {
            facade.close();
        }
        // A stored conditions row with no snow report row gets an empty snow report, so callers
        // that show conditions always find a snow report too; with neither row stored, both parts
        // stay null and isEmpty is true.
        if (result.getConditions() != null && result.getSnowReport() == null) {
            result.setSnowReport(new SnowReport());
        }
        return result;
    }

    /**
     * Inserts the snow report row, then one base location row per base depth, each pointing back
     * through snow_report_id to the new row's id.
     */
    private static void saveSnowReport(ILAPIDBFacade theFacade, SnowReport theReport) {
        if (theReport == null) {
            return;
        }
        ContentValues values = new ContentValues();
        // A null date is stored as a null column, which date() turns back into null when loading.
        values.put("_date", time(theReport.getDate()));
        values.put("base_depth_total", theReport.getBaseDepthTotal());
        values.put("report_text", theReport.getReportText());
        values.put("surface", theReport.getSurface());
        values.put("surface_secondary", theReport.getSurfaceSecondary());
        values.put("snowfall_24_hour", theReport.getSnowfall24Hour());
        values.put("snowfall_48_hour", theReport.getSnowfall48Hour());
        values.put("snowfall_72_hour", theReport.getSnowfall72Hour());
        values.put("snowfall_daily", theReport.getSnowfallDaily());
        values.put("snowfall_daily_message", theReport.getSnowfallDailyMessage());
        values.put("storm_total", theReport.getStormTotal());
        values.put("season_total", theReport.getSeasonTotal());
        // The returned row id becomes the foreign key of every base location row written below.
        long id = theFacade.insert(Tables.SnowReport.NAME, values);
        // Base locations are read back ORDER BY _id, so their list order comes back as inserted as
        // long as _id grows with each insert.
        for (BaseLocation location : theReport.getBaseDepths()) {
            ContentValues locationValues = new ContentValues();
            locationValues.put("snow_report_id", id);
            locationValues.put("name", location.getName());
            locationValues.put("depth", location.getDepth());
            theFacade.insert(Tables.BaseLocation.NAME, locationValues);
        }
    }

    /**
     * Inserts the conditions row, then its roads and its forecasts, all linked by condition_id to
     * the new row's id.
     */
    private static void saveConditions(ILAPIDBFacade theFacade, Conditions theConditions) {
        if (theConditions == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("_date", time(theConditions.getDate()));
        values.put("tempurature_f", theConditions.getTempuratureF());
        values.put("tempurature_pmf", theConditions.getTempuraturePMF());
        values.put("wind_description", theConditions.getWindDescription());
        values.put("current_condition_name", theConditions.getCurrentConditionName());
        values.put("current_condition_icon", theConditions.getCurrentConditionIcon());
        // The roads update time is stored in milliseconds like _date, and reads back as null when
        // its Date is null.
        values.put("roads_updated", time(theConditions.getRoadsUpdate()));
        values.put("roads_message", theConditions.getRoadsMessage());
        long id = theFacade.insert(Tables.Conditions.NAME, values);
        for (Road road : theConditions.getRoads()) {
            ContentValues roadValues = new ContentValues();
            roadValues.put("name", road.getName());
            roadValues.put("description", road.getDescription());
            roadValues.put("condition_id", id);
            theFacade.insert(Tables.Road.NAME, roadValues);
        }
        for (ForecastMammoth forecast : theConditions.getForecasts()) {
            ContentValues forecastValues = new ContentValues();
            forecastValues.put("name", forecast.getName());
            forecastValues.put("description", forecast.getDescription());
            forecastValues.put("icon", forecast.getIcon());
            forecastValues.put("temp_f", forecast.getTempF());
            forecastValues.put("condition_id", id);
            theFacade.insert(Tables.ForecastMammoth.NAME, forecastValues);
        }
    }

    private static SnowReport loadSnowReport(ILAPIDBFacade theFacade) {
        // Column positions in this SELECT are what the getString and date indices below depend on;
        // _id is column 0 and is read only to find the child rows.
        Cursor cursor = theFacade.query("SELECT _id, _date, base_depth_total, report_text, surface, surface_secondary,"
                + " snowfall_24_hour, snowfall_48_hour, snowfall_72_hour, snowfall_daily, snowfall_daily_message,"
                + " storm_total, season_total FROM " + Tables.SnowReport.NAME, null);
        try {
            // An empty table gives null rather than an empty report.
            if (!cursor.moveToFirst()) {
                return null;
            }
            SnowReport result = new SnowReport();
            result.setDate(date(cursor, 1));
            result.setBaseDepthTotal(cursor.getString(2));
            result.setReportText(cursor.getString(3));
            result.setSurface(cursor.getString(4));
            result.setSurfaceSecondary(cursor.getString(5));
            result.setSnowfall24Hour(cursor.getString(6));
            result.setSnowfall48Hour(cursor.getString(7));
            result.setSnowfall72Hour(cursor.getString(8));
            result.setSnowfallDaily(cursor.getString(9));
            result.setSnowfallDailyMessage(cursor.getString(10));
            result.setStormTotal(cursor.getString(11));
            result.setSeasonTotal(cursor.getString(12));
            Cursor locations = theFacade.query("SELECT name, depth FROM " + Tables.BaseLocation.NAME
                    + " WHERE snow_report_id = ? ORDER BY _id", new String[] {cursor.getString(0)});
            while (locations.moveToNext()) {
                BaseLocation location = new BaseLocation();
                location.setName(locations.getString(0));
                location.setDepth(locations.getString(1));
                result.getBaseDepths().add(location);
            }
            locations.close();
            return result;
        } finally {
            cursor.close();
        }
    }

    private static Conditions loadConditions(ILAPIDBFacade theFacade) {
        // Only the first row is read; saving keeps at most one, since it clears the table first.
        Cursor cursor = theFacade.query("SELECT _id, _date, tempurature_f, tempurature_pmf, wind_description,"
                + " current_condition_name, current_condition_icon, roads_updated, roads_message FROM "
                + Tables.Conditions.NAME, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            Conditions result = new Conditions();
            result.setDate(date(cursor, 1));
            result.setTempuratureF(cursor.getString(2));
            result.setTempuraturePMF(cursor.getString(3));
            result.setWindDescription(cursor.getString(4));
            result.setCurrentConditionName(cursor.getString(5));
            result.setCurrentConditionIcon(cursor.getString(6));
            result.setRoadsUpdate(date(cursor, 7));
            result.setRoadsMessage(cursor.getString(8));
            // The same parent id argument serves both child queries, roads and forecasts.
            String[] id = {cursor.getString(0)};
            Cursor roads = theFacade.query("SELECT name, description FROM " + Tables.Road.NAME + " WHERE condition_id = ? ORDER BY _id", id);
            while (roads.moveToNext()) {
                Road road = new Road();
                road.setName(roads.getString(0));
                road.setDescription(roads.getString(1));
                result.getRoads().add(road);
            }
            roads.close();
            Cursor forecasts = theFacade.query("SELECT name, description, icon, temp_f FROM " + Tables.ForecastMammoth.NAME
                    + " WHERE condition_id = ? ORDER BY _id", id);
            while (forecasts.moveToNext()) {
                ForecastMammoth forecast = new ForecastMammoth();
                forecast.setName(forecasts.getString(0));
                forecast.setDescription(forecasts.getString(1));
                forecast.setIcon(forecasts.getString(2));
                forecast.setTempF(forecasts.getString(3));
                result.getForecasts().add(forecast);
            }
            forecasts.close();
            return result;
        } finally {
            cursor.close();
        }
    }

    /**
     * Milliseconds since the epoch, or null so that ContentValues stores a null column.
     */
    private static Long time(Date theDate) {
        return theDate == null ? null : theDate.getTime();
    }

    /**
     * Reads a millisecond column back into a Date; a null column gives null instead of a Date at
     * the epoch.
     */
    private static Date date(Cursor theCursor, int theIndex) {
        return theCursor.isNull(theIndex) ? null : new Date(theCursor.getLong(theIndex));
    }

    /**
     * Looked up on every call, so each save or load opens and closes its own facade.
     */
    private static ILAPIDBFacade facade() {
        return LAPIDBRegister.getInstance().lookup(MainDatabaseInfo.DATABASE_NAME);
    }
}
