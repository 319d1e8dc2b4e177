/*
 * Maps one run row of table_runs to a Java object and back, holding its start timestamp, duration
 * and completed flag. getContentValues and initialize use the same column names, so a saved run
 * reads back unchanged. SQLite has no boolean column here, so completed is stored as an integer.
 */
package com.ls.skiresort.domain.tracerecord.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RunVO extends AbstractEntity<Long> {
	
	private static final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
	
	/** Timestamp of run start*/
	private long timestampStart; 
	
	/** Duration of the run (not deviation!) */
	private long duration;
	
	/** Completed flag */
	private boolean completed;

	public long getTimestampStart() {
		return timestampStart;
	}

	public void setTimestampStart(long timestamp) {
		this.timestampStart = timestamp;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long runDuration) {
		this.duration = runDuration;
	}

	public boolean isCompleted() {
		return completed;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues result = new ContentValues();
		// A null id is left out so that an insert lets the database assign the key.
		if (id != null) {
			result.put("_id", id);
		}
		result.put("timestamp", timestampStart);
		// The run duration is stored in the tracking_time column, which onUpgrade adds to
		// databases at version 1.
		result.put("tracking_time", duration);
		result.put("completed", boolToInt(completed));
		return result;
	}

	@Override
	public void initialize(Cursor theCursor) {
		int idIndex = theCursor.getColumnIndex("_id");
		int completedIndex = theCursor.getColumnIndex("completed");
		int timestampIndex = theCursor.getColumnIndex("timestamp");
		int runDurationIndex = theCursor.getColumnIndex("tracking_time");
		
		setId(theCursor.getLong(idIndex));
		setCompleted(intToBool(theCursor.getInt(completedIndex)));
		setTimestampStart(theCursor.getLong(timestampIndex)); 
		setDuration(theCursor.getLong(runDurationIndex));
	}
	
	private static int boolToInt(boolean value) {
		if (value) {
			return 1;
		}
		return 0;
	}
	
	private static boolean intToBool(int value) {
		// Any positive value reads as true, so 1 and 5 both mean completed while 0 means not
		// completed.
		return (value > 0);
	}
	
	/**
	 * Gets run timestamp as string
	 * @return formatted start timestamp of the run
	 */
	public String getTimestampString() {
		// Uses the device's default time zone and appends its offset, such as +0100.
		return formatter.format(new Date(timestampStart));
	}
}
