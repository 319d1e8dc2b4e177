/*
 * Carries one Instagram photo between an instagram row and its fields, keyed by a String in _id.
 * getContentValues builds the row, and initialize reads it back.
 */
package com.ls.skiresort.domain.panorama.instagram;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

/**
 * An Instagram photo of the resort's hashtag (table instagram).
 */
public class InstagramPhotoVO extends AbstractEntity<String> {

    /**
     * time is the column InstagramProxy sorts on, newest first. A NULL time reads back as null.
     */
    private Long time;
    private Integer height;
    private Integer width;
    private String url;

    @Override
    public ContentValues getContentValues() {
        ContentValues result = new ContentValues();
        // _id goes in only when it is set. The other columns are put even when null, which writes
        // NULL to the row.
        if (id != null) {
            result.put("_id", id);
        }
        result.put("time", time);
        result.put("height", height);
        result.put("width", width);
        result.put("url", url);
        return result;
    }

    @Override
    public void initialize(Cursor theCursor) {
        // A missing or NULL _id keeps the current id. Each other field becomes null in that case,
        // including when the query did not select its column.
        int index = theCursor.getColumnIndex("_id");
        if (index >= 0 && !theCursor.isNull(index)) {
            setId(theCursor.getString(index));
        }
        index = theCursor.getColumnIndex("time");
        time = index >= 0 && !theCursor.isNull(index) ? theCursor.getLong(index) : null;
        index = theCursor.getColumnIndex("height");
        height = index >= 0 && !theCursor.isNull(index) ? theCursor.getInt(index) : null;
        index = theCursor.getColumnIndex("width");
        width = index >= 0 && !theCursor.isNull(index) ? theCursor.getInt(index) : null;
        index = theCursor.getColumnIndex("url");
        url = index >= 0 && !theCursor.isNull(index) ? theCursor.getString(index) : null;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
