/*
 * Maps ChallengeVO to the challenges table of the trail_tap database, keyed by _id. Its queries
 * expect the facade to be open already, as ChallengesProxy arranges. Time filters compare the
 * stored date and date_end in milliseconds with CentralTimer time, with a date_end of 0 meaning
 * the challenge never ends. Completed rows get special treatment: they are always active, they
 * survive clearAllUncompletedChallenges, and update leaves their completed flag untouched.
 */
package com.ls.requests.challenge;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntityDAO;
import com.ls.database.ILAPIDBFacade;
import com.ls.skiresort.domain.simulation.CentralTimer;

import java.util.List;

public class ChallengesDao extends AbstractEntityDAO<ChallengeVO, Long> {
	
	@Override
	protected String getSearchCondition() {
		return "_id = ?";
	}
	
	@Override
	protected String[] getSearchConditionArguments(final Long theId) {
		return new String[] {theId.toString()};
	}
	
	@Override
	protected String getTableName() {
		return "challenges";
	}
	
	@Override
	protected String getDatabaseName() {
		return "trail_tap";
	}
	
	@Override
	protected ChallengeVO newInstance() {
		return new ChallengeVO();
	}
	
	@Override
	protected String[] getKeyColumns() {
		return new String[] {"_id"};
	}
	
	/**
	 * Puts the numeric id straight into the where clause and returns the first matching row, or
	 * null when there is none.
	 */
	public ChallengeVO getChallenges(final long theId) {
		ChallengeVO result = null;
		
		final String sqlQuery = "_id = " + theId;
		final List<ChallengeVO> data = getData(sqlQuery, null);
		if (data.size() > 0)
			result = data.get(0);
		
		return result;
	}
	
	public List<ChallengeVO> getActiveChallenges() {
		final long currentDate = CentralTimer.currentTimeMillis();
		final String curDateString = String.valueOf(currentDate);
		// A completed challenge is active whatever its dates. Otherwise, with now 1000, a row with
		// date 500 and date_end 0 is active, but one with date_end 800 is not.
		final String sqlQuery = "completed = 1 OR (date <= ? AND (date_end = 0 OR date_end >=?))";
		final String[] sqlParams = new String[] {curDateString, curDateString};
		
		return getData(sqlQuery, sqlParams);
	}
	
	public List<ChallengeVO> getUpcomingChallenges() {
		final long currentDate = CentralTimer.currentTimeMillis();
		final String curDateString = String.valueOf(currentDate);
		// Starts strictly after now, and completion is not checked, so a completed challenge with
		// a future date appears in both the active and the upcoming lists.
		final String sqlQuery = "date > ? AND (date_end = 0 OR date_end >=?)";
		final String[] sqlParams = new String[] {curDateString, curDateString};
		
		return getData(sqlQuery, sqlParams);
	}
	
	public List<ChallengeVO> getCompletedChallenges() {
		final String sqlQuery = "completed = 1";
		final List<ChallengeVO> data = getData(sqlQuery, null);
		
		return data;
	}
	
	public int getCompletedChallengesCount() {
		int result = 0;
		final String sqlQuery = "SELECT COUNT(*) AS challenges_count FROM " + getTableName() + " WHERE completed = 1";
		
		// Raw SQL counting rows; result stays 0 if the cursor has no first row, and the cursor is
		// closed before returning.
		final Cursor cursor = getFacade().query(sqlQuery, null);
		
		final boolean moved = cursor.moveToFirst();
		if (moved) {
			final int index = cursor.getColumnIndex("challenges_count");
			result = cursor.getInt(index);
		}
		cursor.close();
		
		return result;
	}
	
	/**
	 * Deletes only uncompleted rows, so completed challenges stay cached across refreshes.
	 */
	public void clearAllUncompletedChallenges() {
		final String sqlQuery = "completed = 0";
		final ILAPIDBFacade facade = getFacade();
		facade.delete(getTableName(), sqlQuery);
	}
	
	/**
	 * For an existing row, writes every column except completed, so a server refresh cannot undo a
	 * completion; a new row is inserted whole through saveData, completed flag included.
	 */
	public void update(final ChallengeVO challenge) {
		final ILAPIDBFacade facade = getFacade();
		final String theWhereClause = "_id = ?";
		final String[] theParams = new String[] {String.valueOf(challenge.getId())};
		if (facade.containsRecord(getTableName(), theWhereClause, theParams, null)) {
			final ContentValues values = new ContentValues();
			values.put("date", challenge.getDate());
			values.put("date_end", challenge.getDateEnd());
			values.put("description", challenge.getDescription());
			values.put("icon_url", challenge.getIconUrl());
			values.put("lat", challenge.getLat());
			values.put("lon", challenge.getLon());
			values.put("metric", challenge.getMetric().getMetric());
			values.put("name", challenge.getName());
			values.put("threshold", challenge.getThreshold());
			values.put("formula", challenge.getFormula());
			facade.update(getTableName(), theWhereClause, theParams, values);
		} else
			this.saveData(challenge);
	}
}
