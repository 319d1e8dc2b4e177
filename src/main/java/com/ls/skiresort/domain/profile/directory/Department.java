/*
 * Holds one directory department: a title and, in memory, the list of its entries. Only _id and
 * title go to and from the database row; the item list is filled separately, for example by
 * DirectoryXmlHandler appending to it.
 */
package com.ls.skiresort.domain.profile.directory;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

import java.util.ArrayList;
import java.util.List;

public class Department extends AbstractEntity<Long> {

    private String mTitle;
    /**
     * Starts empty so callers can append at once; getItems returns this same list, not a copy, and
     * setItems replaces the reference.
     */
    private List<DepartmentItem> mItems = new ArrayList<DepartmentItem>();

    public Department() {
        super();
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues result = new ContentValues();

        result.put("_id", id);
        result.put("title", mTitle);

        return result;
    }

    @Override
    public void initialize(Cursor theCursor) {
        int indexId = theCursor.getColumnIndex("_id");
        int indexTitle = theCursor.getColumnIndex("title");

        id = theCursor.getLong(indexId);
        mTitle = theCursor.getString(indexTitle);
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public List<DepartmentItem> getItems() {
        return mItems;
    }

    public void setItems(List<DepartmentItem> items) {
        mItems = items;
    }

}
