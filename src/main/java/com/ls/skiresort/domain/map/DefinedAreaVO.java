/*
 * Converts one defined area between its table_defined_area row and a Java object with an Integer
 * id. getContentValues writes "name" and "map_id", and initialize reads the same columns back.
 * DefinedAreaDao filters and clears areas by the map id stored here.
 */
package com.ls.skiresort.domain.map;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

/**
 * A named area of a map (table_defined_area) that trails and lifts are grouped by.
 */
public class DefinedAreaVO extends AbstractEntity<Integer> {

    private String name;
    private String mapId;

    /**
     * A null id is left out, so the inserted row carries no "_id" value. A null name or mapId is
     * written as SQL NULL.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues result = new ContentValues();
        if (id != null) {
            result.put("_id", id);
        }
        result.put("name", name);
        result.put("map_id", mapId);
        return result;
    }

    @Override
    public void initialize(Cursor theCursor) {
        // The id is read with getInt to match the Integer key. A missing or NULL column leaves id
        // as it was, while name and mapId become null.
        int index = theCursor.getColumnIndex("_id");
        if (index >= 0 && !theCursor.isNull(index)) {
            setId(theCursor.getInt(index));
        }
        index = theCursor.getColumnIndex("name");
        name = index >= 0 && !theCursor.isNull(index) ? theCursor.getString(index) : null;
        index = theCursor.getColumnIndex("map_id");
        mapId = index >= 0 && !theCursor.isNull(index) ? theCursor.getString(index) : null;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }
}
