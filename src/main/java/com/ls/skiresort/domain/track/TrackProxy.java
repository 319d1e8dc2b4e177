/*
 * Reads and writes daily tracks in table_track, keyed by _id, through a private DAO. Today's track
 * is found by matching _date exactly against the current day's local midnight. That midnight comes
 * from CentralTimer and is also the value a new TrackVO stores as its date.
 */
package com.ls.skiresort.domain.track;

import com.ls.database.AbstractEntityDAO;
import com.ls.skiresort.domain.MainDatabaseInfo;
import com.ls.skiresort.domain.simulation.CentralTimer;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The stored daily tracks.
 */
public class TrackProxy {

    private final Dao dao = new Dao();

    /**
     * Today's track, or a new one dated today when none is stored.
     */
    public TrackVO getCurrentDayTrack() {
        // Example: a CentralTimer time of 14:30 local is cut back to 00:00:00.000 of the same day,
        // so any time during that day finds the same row.
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(CentralTimer.currentTimeMillis());
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        List<TrackVO> tracks = dao.getForDate(today.getTimeInMillis());
        if (!tracks.isEmpty()) {
            // When several rows carry the same midnight, the first one returned is used.
            return tracks.get(0);
        }
        // The new track is not stored here; it is kept only after a call to saveOrUpdate.
        TrackVO result = new TrackVO();
        result.setDate(new Date(today.getTimeInMillis()));
        return result;
    }

    public void saveOrUpdate(TrackVO theTrack) {
        dao.saveOrUpdateSafe(theTrack);
    }

    /**
     * New objects on each call.
     */
    public List<TrackVO> getTracks() {
        return dao.getAllSafe();
    }

    public void remove(long theId) {
        dao.deleteDataSafe(theId);
    }

    private static class Dao extends AbstractEntityDAO<TrackVO, Long> {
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
            return "table_track";
        }

        @Override
        protected String getDatabaseName() {
            return MainDatabaseInfo.DATABASE_NAME;
        }

        @Override
        protected TrackVO newInstance() {
            return new TrackVO();
        }

        @Override
        protected String[] getKeyColumns() {
            return new String[] {"_id"};
        }

        List<TrackVO> getForDate(long theMidnight) {
            // The midnight is passed as decimal millis text so it matches the stored _date value
            // exactly.
            return getDataSafe("_date = ?", new String[] {Long.toString(theMidnight)});
        }
    }
}
