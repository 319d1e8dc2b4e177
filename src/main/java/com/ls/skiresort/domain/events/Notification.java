/*
 * A notification row holding a description and a millisecond timestamp, mapped to the _id, date
 * and description columns and ordered newest first.
 */
package com.ls.skiresort.domain.events;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

public class Notification extends AbstractEntity<Long> implements Comparable<Notification>{

	private String mDescription;
	private long mDate;

	@Override
	public ContentValues getContentValues() {

		ContentValues result = new ContentValues();

		result.put("_id", id);

		result.put("date", mDate);

		result.put("description",
				mDescription);

		return result;
	}

	@Override
	public void initialize(Cursor theCursor) {

		int indexId = theCursor.getColumnIndex("_id");
		int indexDate = theCursor.getColumnIndex("date");
		int indexDesc = theCursor.getColumnIndex("description");

		setId(theCursor.getLong(indexId));

		mDate = theCursor.getLong(indexDate);

		mDescription = theCursor.getString(indexDesc);

	}

	@Override
	public int compareTo(Notification another) {
		// Order is reversed so sorting puts newer notifications first: date 200 against 100 gives
		// -1, placing 200 ahead; equal dates give 0, and comparing avoids subtracting longs.
		return mDate == another.mDate ? 0 : mDate < another.mDate ? 1 : -1;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		this.mDescription = description;
	}

	public long getDate() {
		return mDate;
	}

	public void setDate(long date) {
		this.mDate = date;
	}

}
