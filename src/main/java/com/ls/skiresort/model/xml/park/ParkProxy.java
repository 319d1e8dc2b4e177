/*
 * Stores one park report in table_park through a private DAO and reads it back. getPark returns
 * the first stored row. save clears the table and writes the new report inside one transaction, so
 * the table never holds more than one row.
 */
package com.ls.skiresort.model.xml.park;

import com.ls.database.AbstractEntityDAO;
import com.ls.database.ILAPIDBFacade;
import com.ls.skiresort.domain.MainDatabaseInfo;

import java.util.List;

/**
 * The stored park report; one at a time.
 */
public class ParkProxy {

    private final Dao dao = new Dao();

    /**
     * null when none is stored.
     */
    public ParkVO getPark() {
        // Only the first row is returned, so with a single stored report that report is the
        // result.
        List<ParkVO> parks = dao.getAllSafe();
        return parks.isEmpty() ? null : parks.get(0);
    }

    /**
     * Replaces the stored report; null just clears it.
     */
    public void save(ParkVO thePark) {
        // The order is required: open, begin, clear and save, mark success, end, close. Each
        // finally block undoes its own step even when an inner step throws.
        ILAPIDBFacade facade = dao.getFacade();
        facade.open();
        try {
            facade.beginTransactions();
            try {
                // Every row is removed first, so saving replaces the report instead of adding a
                // second row.
                dao.clearData();
                if (thePark != null) {
                    dao.saveOrUpdate(thePark);
                }
                // Reached only when the clear and the save both complete without an exception.
                facade.setTransactionSuccesfull();
            } finally {
                facade.endTransactions();
            }
        } finally {
            facade.close();
        }
    }

    /**
     * Maps ParkVO to table_park in the main database, with _id as the key.
     */
    private static class Dao extends AbstractEntityDAO<ParkVO, Long> {
        @Override
        protected String getSearchCondition() {
            return "_id = ?";
        }

        @Override
        protected String[] getSearchConditionArguments(Long theId) {
            // The key is turned into text for the "_id = ?" condition, so the ID must not be null.
            return new String[] {theId.toString()};
        }

        @Override
        protected String getTableName() {
            return "table_park";
        }

        @Override
        protected String getDatabaseName() {
            return MainDatabaseInfo.DATABASE_NAME;
        }

        @Override
        protected ParkVO newInstance() {
            return new ParkVO();
        }

        @Override
        protected String[] getKeyColumns() {
            return new String[] {"_id"};
        }
    }
}
