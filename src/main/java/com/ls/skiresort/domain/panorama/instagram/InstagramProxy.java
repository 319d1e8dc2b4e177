/*
 * Reads and replaces the stored photos through a private AbstractEntityDAO bound to the instagram
 * table and keyed on _id. getAll returns them by time, newest first, and save swaps the whole set
 * inside one transaction that it opens and closes itself.
 */
package com.ls.skiresort.domain.panorama.instagram;

import com.ls.database.AbstractEntityDAO;
import com.ls.database.ILAPIDBFacade;
import com.ls.skiresort.domain.MainDatabaseInfo;

import java.util.List;

/**
 * The stored Instagram photos of the resort's hashtag, newest first.
 */
public class InstagramProxy {

    private final Dao dao = new Dao();

    private static class Dao extends AbstractEntityDAO<InstagramPhotoVO, String> {
        @Override
        protected String getSearchCondition() {
            // The condition and its arguments must agree: one placeholder, one id.
            return "_id = ?";
        }

        @Override
        protected String[] getSearchConditionArguments(String theId) {
            return new String[] {theId};
        }

        @Override
        protected String getTableName() {
            return "instagram";
        }

        @Override
        protected String getDatabaseName() {
            return MainDatabaseInfo.DATABASE_NAME;
        }

        @Override
        protected InstagramPhotoVO newInstance() {
            return new InstagramPhotoVO();
        }

        @Override
        protected String[] getKeyColumns() {
            return new String[] {"_id"};
        }

        List<InstagramPhotoVO> getNewestFirst() {
            // SQLite sorts a NULL time below every other value, so with DESC those photos come
            // last.
            return getDataBySqlQuerySafe("SELECT * FROM instagram ORDER BY time DESC", null);
        }
    }

    public List<InstagramPhotoVO> getAll() {
        return dao.getNewestFirst();
    }

    /**
     * Replaces the stored photos.
     */
    public void save(List<InstagramPhotoVO> thePhotos) {
        ILAPIDBFacade facade = dao.getFacade();
        facade.open();
        try {
            facade.beginTransactions();
            try {
                // Clearing and saving share one transaction, so setTransactionSuccesfull is
                // reached only if both return. An exception skips it, and the finally blocks still
                // end the transaction and close the facade.
                dao.clearData();
                dao.saveData(thePhotos);
                facade.setTransactionSuccesfull();
            } finally {
                facade.endTransactions();
            }
        } finally {
            facade.close();
        }
    }
}
