/*
 * Describes the map database, which has one table of per-map table info and one of table rows.
 */
package com.ls.skiresort.database;

import com.ls.database.DBInfo;
import com.ls.database.IMigrationTask;

import java.util.Arrays;
import java.util.List;

/**
 * The database of the maps' lookup tables (GPS position to map image).
 */
public class MapDatabaseInfo implements DBInfo {

    public static final String DATABASE_NAME = "com.trailtap.map_db";
    public static final String TABLE_INFO = "transform_info";
    public static final String TABLE_ROWS = "transform_rows";

    @Override
    public String getDatabaseName() {
        return DATABASE_NAME;
    }

    @Override
    public int getDatabaseVersion() {
        // Version 1, with no migration task supplied.
        return 1;
    }

    @Override
    public List<String> getTableCreationQueries() {
        // Info has one row per map_id; rows are keyed by map_id and row number, so each row of a
        // map's table is stored at most once, as a BLOB.
        return Arrays.asList(
                "CREATE TABLE " + TABLE_INFO + " (map_id TEXT PRIMARY KEY, timestamp INTEGER, ga_x REAL, ga_y REAL,"
                        + " gb_x REAL, gb_y REAL, columns INTEGER, rows INTEGER)",
                "CREATE TABLE " + TABLE_ROWS + " (map_id TEXT, row INTEGER, data BLOB, PRIMARY KEY (map_id, row))");
    }

    @Override
    public List<String> getTableNameList() {
        return Arrays.asList(TABLE_INFO, TABLE_ROWS);
    }

    @Override
    public IMigrationTask getMigrationTask() {
        return null;
    }
}
