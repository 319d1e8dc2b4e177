/*
 * Gives every map-media entity one shared way to be stored, keyed by a Long "_id" and grouped by
 * "map_id", so a subclass only supplies its table name and a factory. replace() clears and refills
 * one map inside a transaction, and the read methods return one map's rows, every map's rows, or a
 * single row. The type bound lets replace() stamp items through MapItem and lets the base DAO turn
 * them into rows.
 */
package com.ls.skiresort.domain;

import com.ls.database.AbstractEntity;
import com.ls.database.AbstractEntityDAO;
import com.ls.database.ILAPIDBFacade;

import java.util.List;

/**
 * Data access for one map-media table in "trail_tap" (cameras, photos, videos, panoramas),
 * keyed by "_id" and grouped by "map_id". Each method opens and closes the facade itself.
 */
public abstract class MediaDao<T extends AbstractEntity<Long> & MediaDao.MapItem> extends AbstractEntityDAO<T, Long> {

    /** A media item that belongs to one map. */
    public interface MapItem {
        /**
         * Called by replace() on every item before it is saved, so each row written carries the
         * map it was replaced under.
         */
        void setMapId(String theMapId);
    }

    @Override
    protected String getSearchCondition() {
        return "_id = ?";
    }

    @Override
    protected String[] getSearchConditionArguments(Long theId) {
        // theId must not be null; calling toString() on null throws NullPointerException.
        return new String[] {theId.toString()};
    }

    @Override
    protected String getDatabaseName() {
        return MainDatabaseInfo.DATABASE_NAME;
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[] {"_id"};
    }

    /**
     * Replaces the map's rows in one transaction; each item is stamped with the map first.
     */
    public void replace(String theMapId, List<T> theItems) {
        // The stamping runs before the facade is opened, so an item that came with some other map
        // id is still saved under theMapId.
        for (T item : theItems) {
            item.setMapId(theMapId);
        }
        ILAPIDBFacade facade = getFacade();
        facade.open();
        // The outer finally closes the facade even when beginTransactions throws, and the inner
        // finally always ends the transaction before that close.
        try {
            facade.beginTransactions();
            try {
                // Deleting first makes the save a full swap: a row that is missing from theItems
                // is gone afterwards. An empty list leaves the map with no rows.
                facade.delete(getTableName(), "map_id = ?", new String[] {theMapId});
                saveData(theItems);
                // Reached only when both the delete and the save return normally.
                facade.setTransactionSuccesfull();
            } finally {
                facade.endTransactions();
            }
        } finally {
            facade.close();
        }
    }

    /**
     * All maps' rows, by map and then in feed order.
     */
    public List<T> getAllItems() {
        // The table name is joined into the SQL text, and there are no bound arguments.
        return getDataBySqlQuerySafe("SELECT * FROM " + getTableName() + " ORDER BY map_id, _id", null);
    }

    public List<T> getItems(String theMapId) {
        // The ORDER BY is carried inside the condition string, after the bound map id.
        return getDataSafe("map_id = ? ORDER BY _id", new String[] {theMapId});
    }

    /**
     * null when no row has the id.
     */
    public T getItem(Long theId) {
        List<T> items = getDataSafe(theId);
        // When several rows come back, the first one is returned.
        return items.isEmpty() ? null : items.get(0);
    }
}
