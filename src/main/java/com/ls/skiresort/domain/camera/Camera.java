/*
 * Converts one webcam between its table row and a Java object. Implementing MapItem lets
 * MediaDao.replace stamp the map id onto it before saving. getContentValues and initialize use the
 * same column names, so the two must be changed together.
 */
package com.ls.skiresort.domain.camera;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;
import com.ls.skiresort.domain.MediaDao;

/**
 * A webcam of a map (table_cameras); x and y are in the feed's map coordinates.
 */
public class Camera extends AbstractEntity<Long> implements MediaDao.MapItem {

    private String title;
    /**
     * Stored in "camera_id". It is separate from the row key held in id.
     */
    private Integer cameraID;
    private String mapId;
    private Float x;
    private Float y;

    /**
     * An id that is null is left out of the values, so the row carries no "_id" of its own. Other
     * fields that are null are written as SQL NULL.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues result = new ContentValues();
        if (id != null) {
            result.put("_id", id);
        }
        result.put("title", title);
        result.put("camera_id", cameraID);
        result.put("map_id", mapId);
        result.put("x", x);
        result.put("y", y);
        return result;
    }

    /**
     * getColumnIndex returns -1 for a column the query did not select. A missing column and a NULL
     * value both leave the field null, except id, which keeps its previous value.
     */
    @Override
    public void initialize(Cursor theCursor) {
        int index = theCursor.getColumnIndex("_id");
        if (index >= 0 && !theCursor.isNull(index)) {
            setId(theCursor.getLong(index));
        }
        index = theCursor.getColumnIndex("title");
        title = index >= 0 && !theCursor.isNull(index) ? theCursor.getString(index) : null;
        index = theCursor.getColumnIndex("camera_id");
        cameraID = index >= 0 && !theCursor.isNull(index) ? theCursor.getInt(index) : null;
        index = theCursor.getColumnIndex("map_id");
        mapId = index >= 0 && !theCursor.isNull(index) ? theCursor.getString(index) : null;
        index = theCursor.getColumnIndex("x");
        x = index >= 0 && !theCursor.isNull(index) ? theCursor.getFloat(index) : null;
        index = theCursor.getColumnIndex("y");
        y = index >= 0 && !theCursor.isNull(index) ? theCursor.getFloat(index) : null;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getCameraID() {
        return cameraID;
    }

    public void setCameraID(Integer cameraID) {
        this.cameraID = cameraID;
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

    /**
     * x and y are not printed.
     */
    @Override
    public String toString() {
        return "Camera [id=" + id + ", cameraID=" + cameraID + ", title=" + title + ", mapId=" + mapId + "]";
    }
}
