/*
 * Carries one map photo between a table_photos row and its fields. getContentValues builds the row
 * to write, and initialize reads one back from a cursor, with photoID stored as photo_id and mapId
 * as map_id.
 */
package com.ls.skiresort.domain.photo;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;
import com.ls.skiresort.domain.MediaDao;

/**
 * A photo of a map (table_photos); x and y are in the feed's map coordinates.
 */
public class Photo extends AbstractEntity<Long> implements MediaDao.MapItem {

    /**
     * All fields are wrappers, so an absent value round-trips as null. The key is a Long.
     */
    private String title;
    private Integer photoID;
    private String mapId;
    private Float x;
    private Float y;
    private Long time;

    @Override
    public ContentValues getContentValues() {
        ContentValues result = new ContentValues();
        // _id goes in only when it is set, so a photo not yet stored carries no key. The other
        // columns are put even when null, which writes NULL.
        if (id != null) {
            result.put("_id", id);
        }
        result.put("title", title);
        result.put("photo_id", photoID);
        result.put("map_id", mapId);
        // x and y go in as Float and come back through getFloat.
        result.put("x", x);
        result.put("y", y);
        result.put("time", time);
        return result;
    }

    @Override
    public void initialize(Cursor theCursor) {
        // A missing or NULL _id keeps the current id. Every other field becomes null in the same
        // case, so nothing stale survives a query that selects only some columns.
        int index = theCursor.getColumnIndex("_id");
        if (index >= 0 && !theCursor.isNull(index)) {
            setId(theCursor.getLong(index));
        }
        index = theCursor.getColumnIndex("title");
        title = index >= 0 && !theCursor.isNull(index) ? theCursor.getString(index) : null;
        index = theCursor.getColumnIndex("photo_id");
        photoID = index >= 0 && !theCursor.isNull(index) ? theCursor.getInt(index) : null;
        index = theCursor.getColumnIndex("map_id");
        mapId = index >= 0 && !theCursor.isNull(index) ? theCursor.getString(index) : null;
        index = theCursor.getColumnIndex("x");
        x = index >= 0 && !theCursor.isNull(index) ? theCursor.getFloat(index) : null;
        index = theCursor.getColumnIndex("y");
        y = index >= 0 && !theCursor.isNull(index) ? theCursor.getFloat(index) : null;
        index = theCursor.getColumnIndex("time");
        // time is read with getLong, so it keeps the full 64-bit value that the row holds.
        time = index >= 0 && !theCursor.isNull(index) ? theCursor.getLong(index) : null;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getPhotoID() {
        return photoID;
    }

    public void setPhotoID(Integer photoID) {
        this.photoID = photoID;
    }

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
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

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
