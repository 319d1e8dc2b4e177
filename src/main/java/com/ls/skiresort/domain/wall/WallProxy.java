/*
 * Reads and replaces the wall posts in table_wall through a private DAO. Reading sorts rows by
 * _date in SQL. Saving opens the facade and clears and refills the table inside one transaction.
 */
package com.ls.skiresort.domain.wall;

import com.ls.database.AbstractEntityDAO;
import com.ls.database.ILAPIDBFacade;
import com.ls.skiresort.domain.MainDatabaseInfo;

import java.util.List;

/**
 * The stored wall posts, newest first.
 */
public class WallProxy {

    private final Dao dao = new Dao();

    public List<WallVO> getWallItems() {
        return dao.getNewestFirst();
    }

    /**
     * Replaces the stored posts.
     */
    public void save(List<WallVO> thePosts) {
        ILAPIDBFacade facade = dao.getFacade();
        // Opened before the transaction and closed in the outer finally, so the facade is closed
        // even when the transaction fails.
        facade.open();
        try {
            facade.beginTransactions();
            try {
                // Clearing first drops posts that are missing from the new list; an empty list
                // leaves the table empty.
                dao.clearData();
                dao.saveData(thePosts);
                // Reached only when both clear and save return, so an exception skips the success
                // mark before endTransactions runs.
                facade.setTransactionSuccesfull();
            } finally {
                facade.endTransactions();
            }
        } finally {
            facade.close();
        }
    }

    private static class Dao extends AbstractEntityDAO<WallVO, Long> {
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
            return "table_wall";
        }

        @Override
        protected String getDatabaseName() {
            return MainDatabaseInfo.DATABASE_NAME;
        }

        @Override
        protected WallVO newInstance() {
            return new WallVO();
        }

        @Override
        protected String[] getKeyColumns() {
            return new String[] {"_id"};
        }

        List<WallVO> getNewestFirst() {
            // Rows that share a _date come back in no set order.
            return getDataBySqlQuerySafe("SELECT * FROM table_wall ORDER BY _date DESC", null);
        }
    }
}
