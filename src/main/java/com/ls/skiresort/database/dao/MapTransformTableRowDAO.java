/*
 * Saves and reads the rows of the maps' lookup tables in the map database's row table. Every
 * method expects the caller to have opened the facade it looks up.
 */
package com.ls.skiresort.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;
import com.ls.skiresort.database.MapDatabaseInfo;

/**
 * The rows of the maps' lookup tables. Expects an open facade.
 */
public class MapTransformTableRowDAO {

    public ILAPIDBFacade getFacade() {
        return LAPIDBRegister.getInstance().lookup(MapDatabaseInfo.DATABASE_NAME);
    }

    public void clearData() {
        // A null where clause removes the rows of every map.
        getFacade().delete(MapDatabaseInfo.TABLE_ROWS, null);
    }

    /**
     * The arguments come in a different order from getRow's: row number first and map id last.
     */
    public void saveRow(int theRowNumber, byte[] theData, String theMapId) {
        ContentValues values = new ContentValues();
        values.put("map_id", theMapId);
        values.put("row", theRowNumber);
        values.put("data", theData);
        getFacade().insert(MapDatabaseInfo.TABLE_ROWS, values);
    }

    /**
     * null when the map has no such row.
     */
    public byte[] getRow(String theMapId, int theRowNumber) {
        // Selection arguments are strings, so the row number is passed as text.
        Cursor cursor = getFacade().query("SELECT data FROM " + MapDatabaseInfo.TABLE_ROWS + " WHERE map_id = ? AND row = ?",
                new String[] {theMapId, Integer.toString(theRowNumber)});
        try {
            // Only the first match is read; the primary key allows at most one row per map and
            // number.
            return cursor.moveToFirst() ? cursor.getBlob(0) : null;
        } finally {
            cursor.close();
        }
    }
}
