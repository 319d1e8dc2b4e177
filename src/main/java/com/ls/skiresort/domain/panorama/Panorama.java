/*
 * Carries one panorama between a table_panoramas row and its fields. getContentValues builds the
 * row to write, and initialize fills the fields back from a cursor, column by column, using the
 * same names.
 */
package com.ls.skiresort.domain.panorama;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;
import com.ls.skiresort.domain.MediaDao;

/**
 * A panorama of a map (table_panoramas); x and y are in the feed's map coordinates.
 */
public class Panorama extends AbstractEntity<Long> implements MediaDao.MapItem {

    /**
     * All fields are wrappers, so a missing value round-trips as null. The key is a Long, read
     * with getLong.
     */
    private String title;
    private Integer panoramaID;
    private Float x;
    private Float y;
    private String mapId;
    private String extension;

    @Override
    public ContentValues getContentValues() {
        ContentValues result = new ContentValues();
        // The key is written only when it is set, so a panorama not yet stored carries no _id. The
        // other columns are put even when null, which writes NULL.
        if (id != null) {
            result.put("_id", id);
        }
        result.put("title", title);
        // panoramaID is stored under panorama_id and mapId under map_id. The write and the read in
        // initialize must use the same column name.
        result.put("panorama_id", panoramaID);
        result.put("x", x);
        result.put("y", y);
        result.put("map_id", mapId);
        result.put("extension", extension);
        return result;
    }

    @Override
    public void initialize(Cursor theCursor) {
        // When the cursor lacks _id or holds NULL there, the current id is kept. Every other field
        // becomes null in the same case.
        int index = theCursor.getColumnIndex("_id");
        if (index >= 0 && !theCursor.isNull(index)) {
            setId(theCursor.getLong(index));
        }
        // getColumnIndex gives -1 for a column the query did not select, and the index >= 0 test
        // turns that into null.
        index = theCursor.getColumnIndex("title");
        title = index >= 0 && !theCursor.isNull(index) ? theCursor.getString(index) : null;
        index = theCursor.getColumnIndex("panorama_id");
        panoramaID = index >= 0 && !theCursor.isNull(index) ? theCursor.getInt(index) : null;
        index = theCursor.getColumnIndex("x");
        x = index >= 0 && !theCursor.isNull(index) ? theCursor.getFloat(index) : null;
        index = theCursor.getColumnIndex("y");
        y = index >= 0 && !theCursor.isNull(index) ? theCursor.getFloat(index) : null;
        index = theCursor.getColumnIndex("map_id");
        mapId = index >= 0 && !theCursor.isNull(index) ? theCursor.getString(index) : null;
        index = theCursor.getColumnIndex("extension");
        extension = index >= 0 && !theCursor.isNull(index) ? theCursor.getString(index) : null;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getPanoramaID() {
        return panoramaID;
    }

    public void setPanoramaID(Integer panoramaID) {
        this.panoramaID = panoramaID;
    }

    public Float getX() {
        return x;
    }

    public void setX(Float x) {
        this.x = x;
    }

    public Float getY() {
        return y;
    }

    public void setY(Float y) {
        this.y = y;
    }

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
