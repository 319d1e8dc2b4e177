/*
 * Converts one resort event between its table_events row and a Java object. getContentValues
 * writes every field under its snake_case column, and initialize reads them back under the same
 * names. EventsDao filters and sorts on the dtstart values written here.
 */
package com.ls.skiresort.domain.events;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

/**
 * A resort event (table_events); start and end in epoch milliseconds with their time zones.
 */
public class EventVO extends AbstractEntity<Long> {

    private String summary;
    /**
     * Stored in "uid" and kept apart from the row key held in id.
     */
    private String uid;
    private String url;
    /**
     * Nullable. A null start is written as SQL NULL, and such an event never matches EventsDao's
     * date-range query.
     */
    private Long dtstart;
    /**
     * Stored in "tzid_start". It is kept next to dtstart but does not change the millisecond
     * value.
     */
    private String tzidStart;
    private Long dtend;
    /**
     * Stored in "tzid_end" and paired with dtend in the same way.
     */
    private String tzidEnd;

    /**
     * An id that is null is left out, so the inserted row carries no "_id" value. The other fields
     * are written even when null, which clears the column on update.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues result = new ContentValues();
        if (id != null) {
            result.put("_id", id);
        }
        result.put("summary", summary);
        result.put("uid", uid);
        result.put("url", url);
        result.put("dtstart", dtstart);
        result.put("tzid_start", tzidStart);
        result.put("dtend", dtend);
        result.put("tzid_end", tzidEnd);
        return result;
    }

    /**
     * Each column is looked up by name; -1 (not selected) and NULL both give null. id is set only
     * when the column holds a value, so otherwise it keeps whatever it had.
     */
    @Override
    public void initialize(Cursor theCursor) {
        int index = theCursor.getColumnIndex("_id");
        if (index >= 0 && !theCursor.isNull(index)) {
            setId(theCursor.getLong(index));
        }
        index = theCursor.getColumnIndex("summary");
        summary = index >= 0 && !theCursor.isNull(index) ? theCursor.getString(index) : null;
        index = theCursor.getColumnIndex("uid");
        uid = index >= 0 && !theCursor.isNull(index) ? theCursor.getString(index) : null;
        index = theCursor.getColumnIndex("url");
        url = index >= 0 && !theCursor.isNull(index) ? theCursor.getString(index) : null;
        index = theCursor.getColumnIndex("dtstart");
        // Read with getLong to match the Long epoch-millisecond values written by
        // getContentValues.
        dtstart = index >= 0 && !theCursor.isNull(index) ? theCursor.getLong(index) : null;
        index = theCursor.getColumnIndex("tzid_start");
        tzidStart = index >= 0 && !theCursor.isNull(index) ? theCursor.getString(index) : null;
        index = theCursor.getColumnIndex("dtend");
        // Read the same way as dtstart, so an event with no end keeps dtend null.
        dtend = index >= 0 && !theCursor.isNull(index) ? theCursor.getLong(index) : null;
        index = theCursor.getColumnIndex("tzid_end");
        tzidEnd = index >= 0 && !theCursor.isNull(index) ? theCursor.getString(index) : null;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getDtstart() {
        return dtstart;
    }

    public void setDtstart(Long dtstart) {
        this.dtstart = dtstart;
    }

    public String getTzidStart() {
        return tzidStart;
    }

    public void setTzidStart(String tzidStart) {
        this.tzidStart = tzidStart;
    }

    public Long getDtend() {
        return dtend;
    }

    public void setDtend(Long dtend) {
        this.dtend = dtend;
    }

    public String getTzidEnd() {
        return tzidEnd;
    }

    public void setTzidEnd(String tzidEnd) {
        this.tzidEnd = tzidEnd;
    }
}
