/*
 * Maps one forecast entry for a map, its date, day label, high and low, icon, summary and
 * snowfall, to and from a row. On save the day is cut to its first three letters in upper case and
 * the date is stored as epoch milliseconds; reading back rebuilds the Date and keeps the shortened
 * day. No _id is written or read, and XForecastDao keys these rows on icon.
 */
package com.ls.skiresort.domain.report;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

import java.util.Date;

public class Forecast extends AbstractEntity<Integer> {

    /**
     * Bounds for substring: characters 0 to 2 of day form the stored label.
     */
    private static final int DAY_START_POINT = 0;
    private static final int DAY_END_POINT = 3;

    Date date;
    String day;
    String summary;
    String snowfall;
    Integer icon;

    String high;
    String low;
    String mapId;

    public Forecast() {
        super();
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues result = new ContentValues();

        result.put("map_id", mapId);
        // date must be set before saving, since getTime on a null date throws
        // NullPointerException.
        result.put("date", date.getTime());
        // "Monday" is stored as "MON" and "fri" as "FRI".
        result.put("day", convertDay());
        result.put("high", high);
        result.put("low", low);
        result.put("icon", icon);
        result.put("summary", summary);
        result.put("snowfall", snowfall);

        return result;
    }

    /**
     * toUpperCase uses the device's default locale; the lint warning about that is suppressed.
     */
    @SuppressLint("DefaultLocale")
    private String convertDay() {
        String result = null;

        // A null day, or one shorter than three characters, stores null.
        if ((day != null) && (day.length() >= DAY_END_POINT)) {
            result = day.substring(DAY_START_POINT, DAY_END_POINT).toUpperCase();
        }

        return result;
    }

    @Override
    public void initialize(Cursor theCursor) {
        int indexMapId = theCursor.getColumnIndex("map_id");
        int indexDate = theCursor.getColumnIndex("date");
        int indexDay = theCursor.getColumnIndex("day");
        int indexHigh = theCursor.getColumnIndex("high");
        int indexLow = theCursor.getColumnIndex("low");
        int indexIcon = theCursor.getColumnIndex("icon");
        int indexSummary = theCursor.getColumnIndex("summary");
        int indexSnowfall = theCursor.getColumnIndex("snowfall");

        mapId = theCursor.getString(indexMapId);
        // The stored long is the epoch milliseconds written by getContentValues, so the Date
        // round-trips exactly.
        date = new Date(theCursor.getLong(indexDate));
        // After a reload day holds the stored three-letter label, not the full name that was set
        // before saving.
        day = theCursor.getString(indexDay);
        icon = theCursor.getInt(indexIcon);
        high = theCursor.getString(indexHigh);
        low = theCursor.getString(indexLow);
        summary = theCursor.getString(indexSummary);
        snowfall = theCursor.getString(indexSnowfall);
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public Integer getIcon() {
        return icon;
    }

    public void setIcon(Integer icon) {
        this.icon = icon;
    }

    public String getSnowfall() {
        return snowfall;
    }

    public void setSnowfall(String snowfall) {
        this.snowfall = snowfall;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }
}
