/*
 * Reads and writes events in table_events, looked up by their Long "_id". Its two list queries
 * return events sorted by dtstart: either all of them, or those whose start falls inside a date
 * period given as epoch milliseconds.
 */
package com.ls.skiresort.domain.events;

import com.ls.database.AbstractEntityDAO;

import java.util.Date;
import java.util.List;

/**
 * Data access for table_events in the "trail_tap" database, keyed by "_id".
 */
public class EventsDao extends AbstractEntityDAO<EventVO, Long> {

    @Override
    protected String getSearchCondition() {
        return "_id = ?";
    }

    @Override
    protected String[] getSearchConditionArguments(Long theId) {
        // theId must be non-null, or toString() throws NullPointerException.
        return new String[] {theId.toString()};
    }

    @Override
    protected String getTableName() {
        return "table_events";
    }

    @Override
    public String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected EventVO newInstance() {
        return new EventVO();
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[] {"_id"};
    }

    @Override
    public List<EventVO> getAll() {
        // The always-true "1 = 1" gives the ORDER BY a condition to follow, since the ordering
        // travels in the condition string.
        return getData("1 = 1 ORDER BY dtstart", null);
    }

    /**
     * The events that start within the period, in start order.
     */
    public List<EventVO> getAll(Date theStart, Date theEnd) {
        // BETWEEN includes both ends: with start 1000 and end 2000, events starting at 1000, 1500
        // or 2000 are returned. Both dates must be non-null. The bounds are bound as decimal
        // strings of getTime().
        return getData("dtstart BETWEEN ? AND ? ORDER BY dtstart",
                new String[] {Long.toString(theStart.getTime()), Long.toString(theEnd.getTime())});
    }
}
