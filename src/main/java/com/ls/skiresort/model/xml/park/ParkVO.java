/*
 * Persists a park report as a database entity. getContentValues writes the ID, title, description
 * and image URL to columns with the same names. initialize reads them back from a cursor row.
 */
package com.ls.skiresort.model.xml.park;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

/**
 * The park report (table_park): its title, text and image.
 */
public class ParkVO extends AbstractEntity<Long> {

    private String title;
    private String description;
    private String imageUrl;

    @Override
    public ContentValues getContentValues() {
        ContentValues result = new ContentValues();
        // When _id is null it is left out entirely rather than written as null.
        if (id != null) {
            result.put("_id", id);
        }
        result.put("title", title);
        result.put("description", description);
        result.put("image_url", imageUrl);
        return result;
    }

    /**
     * Every field is read in the same way. A column missing from the cursor (index -1) or a NULL
     * value gives null.
     */
    @Override
    public void initialize(Cursor theCursor) {
        int index = theCursor.getColumnIndex("_id");
        // When _id is missing or NULL, the ID already held is left unchanged rather than cleared.
        if (index >= 0 && !theCursor.isNull(index)) {
            setId(theCursor.getLong(index));
        }
        index = theCursor.getColumnIndex("title");
        // The title is always reassigned, so a reused object never keeps an old value.
        title = index >= 0 && !theCursor.isNull(index) ? theCursor.getString(index) : null;
        index = theCursor.getColumnIndex("description");
        description = index >= 0 && !theCursor.isNull(index) ? theCursor.getString(index) : null;
        index = theCursor.getColumnIndex("image_url");
        imageUrl = index >= 0 && !theCursor.isNull(index) ? theCursor.getString(index) : null;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
