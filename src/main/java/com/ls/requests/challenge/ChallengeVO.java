/*
 * A challenge that maps to and from a database row (ContentValues out, Cursor in), shows as a list
 * item of TYPE_CHALLENGE, and decides whether a stat meets it. For the LATLON metric the check
 * measures the distance between the challenge point and the user's point against threshold in
 * metres; for any other metric it compares the stat value with threshold using the operator in
 * formula. Both checks overwrite isCompleted, and that flag is what getContentValues stores in the
 * completed column. isUpcoming is worked out only when setDate runs, against the current
 * CentralTimer time.
 */
package com.ls.requests.challenge;

import android.content.ContentValues;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.support.annotation.NonNull;

import com.ls.database.AbstractEntity;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.ui.adapters.items.ChallengesItem;

public class ChallengeVO extends AbstractEntity<Long> implements ChallengesItem {
	private int			id;
	private String		name;
	private String		description;
	private Metric		metric;
	/**
	 * For LATLON a radius in metres; for other metrics the number the stat value is compared with.
	 */
	private float		threshold;
	/**
	 * Read by isCompleted(double): the first character picks <, > or =, and a second character
	 * makes < and > inclusive.
	 */
	private String		formula;
	private float		lat;
	private float		lon;
	private long		date;
	/**
	 * ChallengesDao reads a stored date_end of 0 as a challenge with no end.
	 */
	private long		dateEnd;
	private String		iconUrl;
	private boolean		isCompleted;
	/**
	 * Not refreshed as time passes; it changes only when setDate is called again.
	 */
	private boolean		isUpcoming;
	
	@Override
	public int getType() {
		return TYPE_CHALLENGE;
	}
	
	@Override
	public ContentValues getContentValues() {
		final ContentValues result = new ContentValues();
		result.put("date",			date);
		result.put("date_end",		dateEnd);
		result.put("description",	description);
		result.put("icon_url",		iconUrl);
		// The int id goes into _id, the key column ChallengesDao searches on.
		result.put("_id",			id);
		result.put("lat",			lat);
		result.put("lon",			lon);
		// metric must be set before saving, because its getMetric() string is what the row stores.
		result.put("metric",		metric.getMetric());
		result.put("name",			name);
		result.put("threshold",		threshold);
		result.put("formula",		formula);
		result.put("completed",		isCompleted ? 1 : 0);
		
		return result;
	}
	
	@Override
	public void initialize(final Cursor theCursor) {
		final int indexDate				= theCursor.getColumnIndex("date");
		final int indexDateEnd			= theCursor.getColumnIndex("date_end");
		final int indexDescription		= theCursor.getColumnIndex("description");
		final int indexIconUrl			= theCursor.getColumnIndex("icon_url");
		final int indexId				= theCursor.getColumnIndex("_id");
		final int indexLat				= theCursor.getColumnIndex("lat");
		final int indexLon				= theCursor.getColumnIndex("lon");
		final int indexMetric			= theCursor.getColumnIndex("metric");
		final int indexName				= theCursor.getColumnIndex("name");
		final int indexThreshold		= theCursor.getColumnIndex("threshold");
		final int indexFormula			= theCursor.getColumnIndex("formula");
		final int indexIsCompleted		= theCursor.getColumnIndex("completed");
		id			= theCursor.getInt(indexId);
		description	= theCursor.getString(indexDescription);
		iconUrl		= theCursor.getString(indexIconUrl);
		// Goes through setDate so that a loaded row also gets isUpcoming computed at load time.
		setDate(theCursor.getLong(indexDate));
		dateEnd		= theCursor.getLong(indexDateEnd);
		lat			= theCursor.getFloat(indexLat);
		lon			= theCursor.getFloat(indexLon);
		metric		= Metric.getMetric(theCursor.getString(indexMetric));
		name		= theCursor.getString(indexName);
		threshold	= theCursor.getFloat(indexThreshold);
		formula		= theCursor.getString(indexFormula);
		final int isCompletedInt = theCursor.getInt(indexIsCompleted);
		// Any non-zero stored value counts as completed.
		isCompleted = isCompletedInt == 0 ? false : true;
	}
	
	@Override
	public Long getId() {
		// Widens the int id to the Long key type that AbstractEntity expects.
		return (long) id;
	}
	
	public boolean isCompleted() {
		return isCompleted;
	}
	
	public void setCompleted(final boolean isCompleted) {
		this.isCompleted = isCompleted;
	}
	
	/**
	 * Sends LATLON challenges to the distance check with the stat's coordinates, and all other
	 * metrics to the threshold comparison with the stat's value.
	 */
	public boolean isCompleted(@NonNull final StatsVO inputValue) {
		return Metric.LATLON == metric ?
				isCompleted(inputValue.getLat(), inputValue.getLon()) :
				isCompleted(inputValue.getValue());
	}
	
	/**
	 * formula must be non-empty because its first character is read. With threshold 10: "<=" and
	 * input 10 gives true, "<" gives false, ">=" gives true. "=" needs exact equality, while "=="
	 * or any other first character leaves the result false.
	 */
	public boolean isCompleted(final double inputValue) {
		isCompleted = false;
		if (formula.charAt(0) == '<') {
			if (formula.length() == 1)
				isCompleted = inputValue < threshold;
			else
				isCompleted = inputValue <= threshold;
		} else if (formula.charAt(0) == '>') {
			if (formula.length() == 1)
				isCompleted = inputValue > threshold;
			else
				isCompleted = inputValue >= threshold;
		} else if (formula.charAt(0) == '=' && formula.length() == 1)
			isCompleted = inputValue == threshold;
		
		return isCompleted;
	}
	
	public boolean isCompleted(final double lat, final double lon) {
		isCompleted = false;
		
		// The provider name only labels these Location objects; no location fix is requested.
		final Location challengeLocation = new Location(LocationManager.GPS_PROVIDER);
		challengeLocation.setLatitude(this.lat);
		challengeLocation.setLongitude(this.lon);
		final Location userLocation = new Location(LocationManager.GPS_PROVIDER);
		userLocation.setLatitude(lat);
		userLocation.setLongitude(lon);
		
		// Location.distanceTo returns metres, so with threshold 50 a user 30 m from the point
		// completes the challenge and one 60 m away does not.
		if (userLocation.distanceTo(challengeLocation) <= threshold)
			isCompleted = true;
		
		return isCompleted;
	}
	
	public int getIdValue() {
		return id;
	}
	
	public void setIdValue(final int id) {
		this.id = id;
	}
	
	public Metric getMetric() {
		return metric;
	}
	
	public void setMetric(final Metric metric) {
		this.metric = metric;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(final String name) {
		this.name = name;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(final String description) {
		this.description = description;
	}
	
	public float getThreshold() {
		return threshold;
	}
	
	public void setThreshold(final float threshold) {
		this.threshold = threshold;
	}
	
	public String getFormula() {
		return formula;
	}
	
	public void setFormula(final String formula) {
		this.formula = formula;
	}
	
	public float getLat() {
		return lat;
	}
	
	public void setLat(final float lat) {
		this.lat = lat;
	}
	
	public float getLon() {
		return lon;
	}
	
	public void setLon(final float lon) {
		this.lon = lon;
	}
	
	public long getDate() {
		return date;
	}
	
	public void setDate(final long date) {
		// Compares against CentralTimer instead of the system clock, so upcoming follows the app's
		// own time source.
		final long cur = CentralTimer.currentTimeMillis();
		isUpcoming = date > cur;
		this.date = date;
	}
	
	public String getIconUrl() {
		return iconUrl;
	}
	
	public void setIconUrl(final String iconUrl) {
		this.iconUrl = iconUrl;
	}
	
	public boolean isUpcoming() {
		return isUpcoming;
	}
	
	public long getDateEnd() {
		return dateEnd;
	}
	
	public void setDateEnd(final long dateEnd) {
		this.dateEnd = dateEnd;
	}
	
}
