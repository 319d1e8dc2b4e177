/*
 * Maps one directory entry, a name, number and optional Yelp link tied to a department by
 * department_id, to and from a database row. getContentValues and initialize use the same five
 * column names, so a saved item reads back with the same values.
 */
package com.ls.skiresort.domain.profile.directory;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

public class DepartmentItem extends AbstractEntity<Long> {

    /**
     * Matches the parent Department's id; DirectoryXmlHandler does not set it, so it stays 0 until
     * assigned.
     */
    private long mDepartmentId;
    private String mName;
    private String mNumber;
    private String mYelpLink;

    public DepartmentItem() {
        super();
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues result = new ContentValues();

        result.put("_id", id);
        result.put("department_id", mDepartmentId);
        result.put("name", mName);
        result.put("number", mNumber);
        result.put("yelp_link", mYelpLink);

        return result;
    }

    /**
     * Every column listed must be in the cursor's projection, since getColumnIndex gives -1 for a
     * missing name.
     */
    @Override
    public void initialize(Cursor theCursor) {
        int indexId = theCursor.getColumnIndex("_id");
        int indexDepartmentId = theCursor.getColumnIndex("department_id");
        int indexName = theCursor.getColumnIndex("name");
        int indexNumber = theCursor.getColumnIndex("number");
        int indexYelpLink = theCursor.getColumnIndex("yelp_link");

        id = theCursor.getLong(indexId);
        mDepartmentId = theCursor.getLong(indexDepartmentId);
        mName = theCursor.getString(indexName);
        mNumber = theCursor.getString(indexNumber);
        mYelpLink = theCursor.getString(indexYelpLink);
    }

    /**
     * Blank text counts as no link: null, "" and "   " give false, while " x " gives true because
     * only the trimmed length is checked.
     */
    public boolean hasYelpLink() {
        return mYelpLink != null && mYelpLink.trim().length() > 0;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getNumber() {
        return mNumber;
    }

    public void setNumber(String number) {
        mNumber = number;
    }

    public String getYelpLink() {
        return mYelpLink;
    }

    public void setYelpLink(String yelpLink) {
        mYelpLink = yelpLink;
    }

    public long getDepartmentId() {
        return mDepartmentId;
    }

    public void setDepartmentId(long departmentId) {
        mDepartmentId = departmentId;
    }

}
