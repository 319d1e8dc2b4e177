/*
 * Maps one wall post to and from a table_wall row. date and social are never null: they start as
 * the epoch and empty text. The setters and initialize replace null with those defaults, so
 * getContentValues and compareTo use them without checks.
 */
package com.ls.skiresort.domain.wall;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

import java.util.Date;

/**
 * A post on the resort's wall (table_wall), from Facebook or Twitter. Posts sort newest first.
 */
public class WallVO extends AbstractEntity<Long> implements Comparable<WallVO> {

    private String imageUrl;
    /**
     * Boxed so that a post without a user id stores a null column.
     */
    private Long userId;
    private String name;
    private String message;
    private Date date = new Date(0);
    private String social = "";

    @Override
    public ContentValues getContentValues() {
        ContentValues result = new ContentValues();
        if (id != null) {
            result.put("_id", id);
        }
        result.put("_image_url", imageUrl);
        result.put("_user_id", userId);
        result.put("_name", name);
        result.put("_message", message);
        // Needs no null check because date always holds a Date.
        result.put("_date", date.getTime());
        result.put("_social", social);
        return result;
    }

    @Override
    public void initialize(Cursor theCursor) {
        setId(theCursor.getLong(theCursor.getColumnIndex("_id")));
        imageUrl = theCursor.getString(theCursor.getColumnIndex("_image_url"));
        int index = theCursor.getColumnIndex("_user_id");
        // isNull is checked first because getLong cannot report a missing user id.
        userId = theCursor.isNull(index) ? null : theCursor.getLong(index);
        name = theCursor.getString(theCursor.getColumnIndex("_name"));
        message = theCursor.getString(theCursor.getColumnIndex("_message"));
        date = new Date(theCursor.getLong(theCursor.getColumnIndex("_date")));
        String storedSocial = theCursor.getString(theCursor.getColumnIndex("_social"));
        // A null stored value becomes empty text, keeping social non-null.
        social = storedSocial == null ? "" : storedSocial;
    }

    @Override
    public int compareTo(WallVO theOther) {
        // The arguments are swapped to sort newest first. A post dated 2000 compared with one
        // dated 1000 gives 1000.compareTo(2000), which is negative, so the 2000 post sorts first.
        return theOther.date.compareTo(date);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Never null; the epoch when the post's date is unknown.
     */
    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date == null ? new Date(0) : date;
    }

    /**
     * "Facebook" or "Twitter"; never null.
     */
    public String getSocial() {
        return social;
    }

    public void setSocial(String social) {
        this.social = social == null ? "" : social;
    }
}
