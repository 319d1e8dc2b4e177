package com.ls.skiresort.domain.tracerecord.database;

import android.database.Cursor;

import com.ls.database.AbstractEntityDAO;
import com.ls.database.ILAPIDBFacade;

import java.util.List;

public class RunsDAO extends AbstractEntityDAO<RunVO, Long> {

	/**
	 * 86,400,000 ms. The int product fits in an int before it widens to long.
	 */
	private static final long MILIS_IN_DAY = 24 * 60 * 60 *1000;
	
	@Override
	protected String getSearchCondition() {
		return "_id = ?";
	}

	@Override
	protected String[] getSearchConditionArguments(Long theId) {
		return new String[] {theId.toString()}; 
	}

	@Override
	protected String getTableName() {
		return "table_runs";
	}

	@Override
	protected String getDatabaseName() {
		return TraceRecordDatabaseInfo.DATABASE_NAME;
	}

	@Override
	protected RunVO newInstance() {
		return new RunVO();
	}

	@Override
	protected String[] getKeyColumns() {
		return new String[] {"_id"};
	}
	
	@Override
	protected long saveData(RunVO theObj) {
		// The generated row id is copied onto the object, so the caller sees it after saving.
		long id = super.saveData(theObj);
		theObj.setId(id);
		return id;
	}
	
	/**
	 * Gets run for given id.
	 * 
	 * @param theId run's id
	 * @return RunVO for given id or null if no such run exists.
	 */
	public RunVO getRunForIdSafe(Long theId) {
		List<RunVO> runs = getDataSafe(theId);
		// An unknown id gives null, not an empty list.
		return runs.isEmpty() ? null : runs.get(0);
	}
	
	/**
	 * Returns all runs started within a day from given time
	 * 
	 * @param theDate - start time of the period 
	 * @return runs started within a day from given time 
	 */
	public List<RunVO> getRunsForDaySafe(long theDate) {
		// BETWEEN includes both ends. A run starting exactly one day after theDate falls in two
		// consecutive windows. The window is 24 h from theDate, not a calendar day.
		final String condition = "timestamp BETWEEN ? and ?";
		
		return getDataSafe(condition, 
				new String[] {Long.toString(theDate),Long.toString(theDate + MILIS_IN_DAY)});
	}
	
	/**
	 * Returns count of runs started within a day from given time
	 * 
	 * @param theDate - start time of the period 
	 * @return number of runs started within a day from given time 
	 */
	public int getRunsCountForDaySafe(long theDate) {
		final String condition = "timestamp BETWEEN ? and ?";
		final String query = "select count(*) from " + getTableName() + " where " + condition;
		final ILAPIDBFacade facade = getFacade();
		
		try {
			facade.open();
			Cursor countC = facade.query(query, 
					new String[] {Long.toString(theDate),Long.toString(theDate + MILIS_IN_DAY)});
			// count(*) always returns exactly one row, so moveToFirst succeeds.
			countC.moveToFirst();
			int count = countC.getInt(0);
			countC.close();
			
			return count;
		}
		finally {		
			facade.close();
		}
	}
	
	/**
	 * Gets last not completed run
	 * 
	 * @return last uncompleted run
	 */
	public RunVO getLastUncompletedRunSafe(){
		// Newest first with LIMIT 1 picks the most recent unfinished run. null when there is none.
		final String query = "SELECT * from table_runs"
							+ " WHERE completed = 0"
							+ " ORDER BY timestamp DESC LIMIT 1";
		List<RunVO> runs = getDataBySqlQuerySafe(query, null);
		return !runs.isEmpty() ? runs.get(0) : null;
	}
}
