/*
 * Defines every table of the main database as CREATE TABLE text and also acts as its own migration
 * task. The constructor registers each table in order through table(), which stores the statement
 * under the table's name. getTableCreationQueries and getTableNameList return copies in that same
 * order. onUpgrade ignores the version numbers: it drops every table named here and runs all the
 * creation statements again.
 */
package com.ls.skiresort.domain;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ls.database.DBInfo;
import com.ls.database.IMigrationTask;
import com.ls.model.Tables;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's main database, "trail_tap": the resort's feeds, the map data and the social data,
 * with the tables and columns that com.ls.model.Tables names.
 */
public class MainDatabaseInfo implements DBInfo, IMigrationTask {

    public static final String DATABASE_NAME = "trail_tap";

    /**
     * onUpgrade receives the old and new versions but ignores them, so any version change rebuilds
     * every table.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * AUTOINCREMENT means SQLite never reuses the id of a deleted row in these tables.
     */
    private static final String ID = "_id INTEGER PRIMARY KEY AUTOINCREMENT";

    /**
     * LinkedHashMap keeps registration order; registering a name twice would replace the earlier
     * statement but keep its first position.
     */
    private final Map<String, String> tables = new LinkedHashMap<String, String>();

    public MainDatabaseInfo(Context theContext) {
        table(Tables.Department.NAME, ID, "title TEXT");
        table(Tables.DepartmentItem.NAME, ID, "department_id INTEGER", "name TEXT", "number TEXT", "yelp_link TEXT");
        table(Tables.SnowReport.NAME, ID, "_date INTEGER", "base_depth_total TEXT", "report_text TEXT", "surface TEXT",
                "surface_secondary TEXT", "snowfall_24_hour TEXT", "snowfall_48_hour TEXT", "snowfall_72_hour TEXT",
                "snowfall_daily TEXT", "snowfall_daily_message TEXT", "storm_total TEXT", "season_total TEXT");
        table(Tables.BaseLocation.NAME, ID, "snow_report_id INTEGER", "name TEXT", "depth TEXT");
        table(Tables.Conditions.NAME, ID, "_date INTEGER", "tempurature_f TEXT", "tempurature_pmf TEXT",
                "wind_description TEXT", "current_condition_name TEXT", "current_condition_icon TEXT",
                "roads_updated TEXT", "roads_message TEXT");
        table(Tables.ForecastMammoth.NAME, ID, "name TEXT", "description TEXT", "icon TEXT", "temp_f TEXT", "condition_id INTEGER");
        table(Tables.Road.NAME, ID, "name TEXT", "description TEXT", "condition_id INTEGER");
        table(Tables.Trail.NAME, ID, "my_id INTEGER", "map_id TEXT", "groomed INTEGER", "difficulty TEXT", "specialType TEXT",
                "fa INTEGER", "file TEXT", "heading TEXT", "x REAL", "y REAL", "scale INTEGER", "status TEXT", "statusColour TEXT");
        table(Tables.Lift.NAME, ID, "my_id INTEGER", "map_id TEXT", "fa INTEGER", "file TEXT", "heading TEXT", "x REAL", "y REAL",
                "scale INTEGER", "status TEXT", "status_colour TEXT");
        table(Tables.Camera.NAME, ID, "title TEXT", "camera_id INTEGER", "map_id TEXT", "x REAL", "y REAL");
        table(Tables.Photo.NAME, ID, "title TEXT", "photo_id INTEGER", "map_id TEXT", "x REAL", "y REAL", "time INTEGER");
        table(Tables.Video.NAME, ID, "title TEXT", "video_id TEXT", "service TEXT", "_thumbnail_url TEXT", "_video_url TEXT",
                "x REAL", "y REAL", "map_id TEXT", "time INTEGER");
        table(Tables.Panorama.NAME, ID, "title TEXT", "panorama_id INTEGER", "x REAL", "y REAL", "map_id TEXT", "extension TEXT");
        table(Tables.Reports.NAME, ID, "report_name TEXT", "weather_conditions TEXT", "temp TEXT", "temp_high TEXT", "temp_low TEXT",
                "wind_direction TEXT", "wind_speed TEXT", "base TEXT", "snow_fall_48 TEXT", "snow_fall_72 TEXT",
                "snow_fall_over_night TEXT", "surface_conditions TEXT", "secondary_surface_conditions TEXT", "map_id TEXT");
        table(Tables.Wall.NAME, ID, "_image_url TEXT", "_user_id TEXT", "_name TEXT", "_message TEXT", "_date INTEGER", "_social TEXT");
        table(Tables.Track.NAME, ID, "top_speed REAL", "total_distance REAL", "total_vertical REAL", "total_runs INTEGER",
                "sessions_time INTEGER", "_date INTEGER", "weather_icon TEXT", "calories REAL");
        // Area ids come from each map's feed and repeat across maps, so _id is not a key here.
        table(Tables.DefinedArea.NAME, "_id INTEGER", "name TEXT", "map_id TEXT");
        // This table's name is a literal, not a constant from Tables.
        table("table_park", ID, "title TEXT", "description TEXT", "image_url TEXT");
        table(Tables.Deals.NAME, ID, "photo INTEGER", "url TEXT");
        table(Tables.Notification.NAME, ID, "description TEXT", "date INTEGER");
        table(Tables.XForecast.NAME, ID, "date INTEGER", "icon TEXT", "day TEXT", "summary TEXT", "high TEXT", "low TEXT",
                "snowfall TEXT", "map_id TEXT");
        table(Tables.MapFilter.NAME, ID, "map_id TEXT", "filter_id INTEGER", "checked INTEGER");
        table(Tables.Events.NAME, ID, "summary TEXT", "uid TEXT", "url TEXT", "dtstart INTEGER", "tzid_start TEXT",
                "dtend INTEGER", "tzid_end TEXT");
        // Instagram rows take their text _id from the data that is saved, not from an
        // autoincrement.
        table(Tables.Instagram.NAME, "_id TEXT PRIMARY KEY", "time INTEGER", "height INTEGER", "width INTEGER", "url TEXT");
        // _id is an INTEGER PRIMARY KEY without AUTOINCREMENT, so it can be given on insert; when
        // it is left out, SQLite assigns one and may reuse freed ids.
        table(Tables.Challenges.NAME, "_id INTEGER PRIMARY KEY", "date INTEGER", "date_end INTEGER", "name TEXT",
                "description TEXT", "metric TEXT", "threshold REAL", "formula TEXT", "icon_url TEXT", "lat REAL", "lon REAL",
                "completed INTEGER");
    }

    private void table(String theName, String... theColumns) {
        // Columns are joined with ", "; for example, table("t", "a TEXT", "b INTEGER") stores
        // "CREATE TABLE t (a TEXT, b INTEGER)" under "t".
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(theName).append(" (");
        for (int i = 0; i < theColumns.length; i++) {
            sql.append(i == 0 ? "" : ", ").append(theColumns[i]);
        }
        tables.put(theName, sql.append(")").toString());
    }

    @Override
    public String getDatabaseName() {
        return DATABASE_NAME;
    }

    @Override
    public int getDatabaseVersion() {
        return DATABASE_VERSION;
    }

    @Override
    public List<String> getTableCreationQueries() {
        // This returns a copy, so callers cannot change the registered statements.
        return new ArrayList<String>(tables.values());
    }

    @Override
    public List<String> getTableNameList() {
        return new ArrayList<String>(tables.keySet());
    }

    @Override
    public IMigrationTask getMigrationTask() {
        // The same instance handles upgrades, so upgrades use exactly the tables defined here.
        return this;
    }

    /**
     * The feeds are fetched again at start, so an upgrade drops the tables and creates them anew.
     */
    @Override
    public void onUpgrade(SQLiteDatabase theDb, int theOldVersion, int theNewVersion) {
        // IF EXISTS keeps the drop from failing on a table the older schema lacked; only the
        // tables named here are dropped, and every row in them is discarded.
        for (String table : tables.keySet()) {
            theDb.execSQL("DROP TABLE IF EXISTS " + table);
        }
        // Creation runs after all the drops, in registration order.
        for (String query : tables.values()) {
            theDb.execSQL(query);
        }
    }
}
