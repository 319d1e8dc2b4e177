/*
 * Holds one map video's details and moves them between an object and a table_videos row.
 * getContentValues writes every field, with null fields as null column values. initialize reads a
 * column only when the cursor has it and it is not null, so a query over fewer columns yields null
 * fields rather than failing. Boxed Float and Long fields let the position and the time be absent.
 */
package com.ls.skiresort.domain.video;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;
import com.ls.skiresort.domain.MediaDao;

/**
 * A video of a map (table_videos), played by its service; x and y are in the feed's map coordinates.
 */
public class Video extends AbstractEntity<Long> implements MediaDao.MapItem {

    private String title;
    private String videoID;
    private String service;
    private String thumbnailUrl;
    private String videoUrl;
    /**
     * null when the video has no place on the map.
     */
    private Float x;
    private Float y;
    private String mapId;
    private Long time;

    @Override
    public ContentValues getContentValues() {
        ContentValues result = new ContentValues();
        // Without an id the row carries no _id, leaving it to the database.
        if (id != null) {
            result.put("_id", id);
        }
        result.put("title", title);
        result.put("video_id", videoID);
        result.put("service", service);
        result.put("_thumbnail_url", thumbnailUrl);
        result.put("_video_url", videoUrl);
        result.put("x", x);
        result.put("y", y);
        result.put("map_id", mapId);
        result.put("time", time);
        return result;
    }

    @Override
    public void initialize(Cursor theCursor) {
        // Each column is looked up by name; getColumnIndex gives -1 when the cursor lacks it, and
        // the check then skips that column.
        int index = theCursor.getColumnIndex("_id");
        if (index >= 0 && !theCursor.isNull(index)) {
            // A missing or null _id leaves the id as it was, unlike the other fields, which are
            // reset to null.
            setId(theCursor.getLong(index));
        }
        index = theCursor.getColumnIndex("title");
        // The same test repeats for every column: absent or null gives null, so a reused object
        // keeps no earlier values.
        title = index >= 0 && !theCursor.isNull(index) ? theCursor.getString(index) : null;
        index = theCursor.getColumnIndex("video_id");
        videoID = index >= 0 && !theCursor.isNull(index) ? theCursor.getString(index) : null;
        index = theCursor.getColumnIndex("service");
        service = index >= 0 && !theCursor.isNull(index) ? theCursor.getString(index) : null;
        index = theCursor.getColumnIndex("_thumbnail_url");
        thumbnailUrl = index >= 0 && !theCursor.isNull(index) ? theCursor.getString(index) : null;
        index = theCursor.getColumnIndex("_video_url");
        videoUrl = index >= 0 && !theCursor.isNull(index) ? theCursor.getString(index) : null;
        index = theCursor.getColumnIndex("x");
        // getFloat is boxed into the Float field, so a null column stays null instead of becoming
        // 0.
        x = index >= 0 && !theCursor.isNull(index) ? theCursor.getFloat(index) : null;
        index = theCursor.getColumnIndex("y");
        y = index >= 0 && !theCursor.isNull(index) ? theCursor.getFloat(index) : null;
        index = theCursor.getColumnIndex("map_id");
        mapId = index >= 0 && !theCursor.isNull(index) ? theCursor.getString(index) : null;
        index = theCursor.getColumnIndex("time");
        time = index >= 0 && !theCursor.isNull(index) ? theCursor.getLong(index) : null;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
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

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
