/*
 * Lets Notification rows in table_notifications be read and written by the base DAO, looked up by
 * a Long "_id". It adds no queries of its own.
 */
package com.ls.skiresort.domain.events;

import com.ls.database.AbstractEntityDAO;

/**
 * Data access for table_notifications in the "trail_tap" database, keyed by "_id".
 */
public class NotificationDao extends AbstractEntityDAO<Notification, Long> {

    @Override
    protected String getSearchCondition() {
        return "_id = ?";
    }

    @Override
    protected String[] getSearchConditionArguments(Long theId) {
        // A null theId throws NullPointerException here.
        return new String[] {theId.toString()};
    }

    @Override
    protected String getTableName() {
        return "table_notifications";
    }

    @Override
    public String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected Notification newInstance() {
        return new Notification();
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[] {"_id"};
    }
}
