/*
 * Saves and reads one info row per map in the map database's info table. Every method looks up the
 * facade by the database's name and expects the caller to have opened it, as MapDataProxy does.
 */
package com.ls.skiresort.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;
import com.ls.skiresort.database.MapDatabaseInfo;
import com.ls.skiresort.model.xml.getmaptransformtable.MapTransformTableInfoVO;
import com.ls.skiresort.utils.PointD;

import java.util.Date;

/**
 * The maps' lookup table descriptions, one per map. Expects an open facade.
 */
public class MapTransformTableInfoDAO {

    public ILAPIDBFacade getFacade() {
        return LAPIDBRegister.getInstance().lookup(MapDatabaseInfo.DATABASE_NAME);
    }

    public void clearData() {
        // A null where clause removes the info of every map, not just one.
        getFacade().delete(MapDatabaseInfo.TABLE_INFO, null);
    }

    public void saveInfo(MapTransformTableInfoVO theInfo) {
        ContentValues values = new ContentValues();
        values.put("map_id", theInfo.getMapId());
        // A missing timestamp is stored as SQL NULL; otherwise it is stored as milliseconds since
        // the epoch.
        values.put("timestamp", theInfo.getTimestamp() == null ? null : theInfo.getTimestamp().getTime());
        values.put("ga_x", theInfo.getGa().x);
        values.put("ga_y", theInfo.getGa().y);
        values.put("gb_x", theInfo.getGb().x);
        values.put("gb_y", theInfo.getGb().y);
        values.put("columns", theInfo.getColumns());
        values.put("rows", theInfo.getRows());
        // map_id is the table's primary key, so each map has at most one info row.
        getFacade().insert(MapDatabaseInfo.TABLE_INFO, values);
    }

    /**
     * null when the map has no lookup table.
     */
    public MapTransformTableInfoVO getInfo(String theMapId) {
        // The column order in this SELECT fixes the indexes 0 to 6 read below; reordering one
        // means changing the other.
        Cursor cursor = getFacade().query("SELECT timestamp, ga_x, ga_y, gb_x, gb_y, columns, rows FROM "
                + MapDatabaseInfo.TABLE_INFO + " WHERE map_id = ?", new String[] {theMapId});
        try {
            // No matching row means the map has no lookup table, and null is returned.
            if (!cursor.moveToFirst()) {
                return null;
            }
            MapTransformTableInfoVO result = new MapTransformTableInfoVO();
            result.setMapId(theMapId);
            // The stored milliseconds are always wrapped in a new Date.
            result.setTimestamp(new Date(cursor.getLong(0)));
            result.setGa(new PointD(cursor.getDouble(1), cursor.getDouble(2)));
            result.setGb(new PointD(cursor.getDouble(3), cursor.getDouble(4)));
            result.setColumns(cursor.getInt(5));
            result.setRows(cursor.getInt(6));
            return result;
        } finally {
            // The cursor is closed in finally on every path, the early null return included.
            cursor.close();
        }
    }
}
