/*
 * Sits between recording code and the trace database. Incoming locations go into a
 * LocationsBuffer, runs go straight to RunsDAO, and reads of runs and their light locations are
 * passed to the two DAOs. A run's locations are found by its start timestamp and duration, so
 * fetching and deleting both work on that time window. The buffer is flushed when a run is saved,
 * on request, and on low-memory callbacks from App.
 */
package com.ls.skiresort.domain.tracerecord.database;

import com.ls.skiresort.App;
import com.ls.skiresort.domain.track.TrackVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Proxy class to make it possible to buffer location saving
 */
public class TraceProxy implements App.OnLowMemoryListener
{
	private final LightLocationDao shortLocationDao = new LightLocationDao();
	private final RunsDAO runsDao = new RunsDAO();
	
	private final LocationsBuffer buffer = new LocationsBuffer();
	
	private boolean blockRecord = false;
	
	
	public TraceProxy() 
	{
		// Registering here lets a low-memory event flush the buffered locations before they are
		// lost.
		App.getContext().registerLowMemoryListener(this);
	}
	
	public void saveExtendedLocation(ExtendedLocationVO theLocation) 
	{
		if (!blockRecord) {
			buffer.addLocation(theLocation);
		}
	}
	
	public List<LightLocationVO> getAllLightLocations()
	{
		return shortLocationDao.getAllSafe();
	}
	
	public void saveRun(RunVO theRun) 
	{
		if (!blockRecord) {
			// The run is saved before the flush, so its row exists when its buffered locations are
			// written.
			this.runsDao.saveOrUpdateSafe(theRun);
			this.buffer.flush();
		}
	}
	
	public RunVO getLastUncompletedRun()
	{
		return runsDao.getLastUncompletedRunSafe();
	}
	
	public List<RunVO> getRuns() 
	{
		return runsDao.getAllSafe();
	}
	
	public RunVO getRun(long theId) 
	{
		List<RunVO> runs = runsDao.getDataSafe(theId);
		return runs.isEmpty() ? null : runs.get(0);
	}
	
	public List<RunVO> getRunsForTrack(TrackVO theTrack) 
	{
		return this.runsDao.getRunsForDaySafe(theTrack.getDate().getTime());
	}
	
	public int getRunsCountForDayFrom(long timestamp)
	{
		return this.runsDao.getRunsCountForDaySafe(timestamp);
	}
	
	public List<LightLocationVO> getLightLocationsForRunId(Long theRunId) 
	{
		RunVO run = this.runsDao.getRunForIdSafe(theRunId);
		List<LightLocationVO> result = null;
		if (run != null) {
			// Selects locations in the window that starts at the run's start timestamp and lasts
			// its duration, then sorts them in LightLocationVO's natural order.
			result = this.shortLocationDao.getDataForPeriodSafe(run.getTimestampStart(), run.getDuration());
			Collections.sort(result);
		} else {
			// An unknown id gives an empty list, never null.
			result = new ArrayList<LightLocationVO>();
		}
		return result;
	}
	
	/**
	 * Save all remaining locations
	 */
	public void flushCachedLocations() 
	{
		this.buffer.flush();
	}
	
	@Override
	public void OnLowMemory()
	{ 
		flushCachedLocations();
	}
	
	public void removeRunWithId(long theId)
	{
		RunVO run = this.runsDao.getRunForIdSafe(theId);
		if (run != null) {
			this.runsDao.deleteDataSafe(theId);
			// Deletion uses the same time window as fetching, so the run's locations go with it.
			this.shortLocationDao.deleteLocationsForPeriodSafe(run.getTimestampStart(), run.getDuration());
		}
	}

}
