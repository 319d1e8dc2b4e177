/*
 * Maps recorded fixes to the locations table of the trace record database, using fix time as the
 * key for single lookups. Range reads and deletes share one inclusive time window, built from a
 * start time and a duration.
 */
package com.ls.skiresort.domain.tracerecord.database;

import com.ls.database.AbstractEntityDAO;
import com.ls.database.ILAPIDBFacade;

import java.util.List;

/**
 * Data access for the recorded fixes (table locations of the trace record database), looked up
 * by fix time.
 */
public abstract class BaseLocationDao extends AbstractEntityDAO<LightLocationVO, Long> {

    /**
     * BETWEEN includes both ends, so fixes exactly at the start or the end time are matched.
     */
    private static final String PERIOD = "tracking_time BETWEEN ? AND ?";

    @Override
    protected String getSearchCondition() {
        return "tracking_time = ?";
    }

    @Override
    protected String[] getSearchConditionArguments(Long theTime) {
        // The key is passed as its decimal string; a null key throws a NullPointerException here.
        return new String[] {theTime.toString()};
    }

    @Override
    protected String getTableName() {
        return "locations";
    }

    @Override
    protected String getDatabaseName() {
        return TraceRecordDatabaseInfo.DATABASE_NAME;
    }

    /**
     * The fixes from theStart to theStart + theDuration, both included.
     */
    public List<LightLocationVO> getDataForPeriodSafe(long theStart, long theDuration) {
        return getDataSafe(PERIOD, period(theStart, theDuration));
    }

    /**
     * Deletes exactly the fixes that getDataForPeriodSafe returns for the same arguments, opening
     * and closing the facade around the delete.
     */
    public void deleteLocationsForPeriodSafe(long theStart, long theDuration) {
        ILAPIDBFacade facade = getFacade();
        facade.open();
        try {
            facade.delete(getTableName(), PERIOD, period(theStart, theDuration));
        } finally {
            facade.close();
        }
    }

    private static String[] period(long theStart, long theDuration) {
        // For start 1000 and duration 500 the arguments are "1000" and "1500".
        return new String[] {Long.toString(theStart), Long.toString(theStart + theDuration)};
    }
}
