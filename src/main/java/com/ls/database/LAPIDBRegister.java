/*
 * Keeps one facade per database name in a process-wide singleton: register builds a facade around
 * an SQLiteOpenHelper for a DBInfo, and lookup hands it to the DAOs. Each facade counts open and
 * close calls and holds the writable database from the first open until the matching last close.
 * Every data call goes through db(), which refuses to run while nothing is open. Creating and
 * upgrading the schema happen inside getWritableDatabase on the first open, driven by the DBInfo.
 * Registry and facade methods are synchronized, so threads share one count per database.
 */
package com.ls.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the app's databases, looked up by name.
 */
public final class LAPIDBRegister {

    private static final LAPIDBRegister INSTANCE = new LAPIDBRegister();

    /**
     * Keyed by database name; a second registration under the same name replaces the first.
     */
    private final Map<String, Facade> facades = new HashMap<String, Facade>();

    private LAPIDBRegister() {
    }

    public static LAPIDBRegister getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Context theContext, DBInfo theInfo) {
        Facade old = facades.put(theInfo.getDatabaseName(), new Facade(theContext, theInfo));
        if (old != null) {
            // The replaced facade's helper is closed so its connection does not stay open.
            old.helper.close();
        }
    }

    public synchronized ILAPIDBFacade lookup(String theDatabaseName) {
        Facade result = facades.get(theDatabaseName);
        if (result == null) {
            // Throws instead of returning null, so every DAO call on an unregistered name fails
            // with IllegalStateException.
            throw new IllegalStateException("Database is not registered: " + theDatabaseName);
        }
        return result;
    }

    private static final class Facade implements ILAPIDBFacade {

        private final SQLiteOpenHelper helper;
        private SQLiteDatabase db;
        private int openCount;

        Facade(Context theContext, final DBInfo theInfo) {
            helper = new SQLiteOpenHelper(theContext, theInfo.getDatabaseName(), null, theInfo.getDatabaseVersion()) {
                @Override
                public void onCreate(SQLiteDatabase theDb) {
                    // Runs on the first open of a file that does not exist yet, executing the
                    // creation queries in list order.
                    for (String query : theInfo.getTableCreationQueries()) {
                        theDb.execSQL(query);
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase theDb, int theOldVersion, int theNewVersion) {
                    IMigrationTask task = theInfo.getMigrationTask();
                    // A migration task takes over the whole upgrade, and the tables are then
                    // neither dropped nor recreated here.
                    if (task != null) {
                        task.onUpgrade(theDb, theOldVersion, theNewVersion);
                        return;
                    }
                    // Without a task every listed table is dropped and rebuilt, so its rows are
                    // lost on upgrade.
                    for (String table : theInfo.getTableNameList()) {
                        theDb.execSQL("DROP TABLE IF EXISTS " + table);
                    }
                    onCreate(theDb);
                }
            };
        }

        @Override
        public synchronized void open() {
            // Only the call that moves the count from 0 to 1 fetches the database. Example: open,
            // open, close leaves the count at 1 and the database open, and the second close brings
            // it to 0 and closes the helper.
            if (openCount++ == 0) {
                db = helper.getWritableDatabase();
            }
        }

        @Override
        public synchronized void close() {
            // The count > 0 test turns an extra close into a no-op instead of driving the count
            // negative.
            if (openCount > 0 && --openCount == 0) {
                helper.close();
                // Clearing the field makes later data calls fail in db() rather than reach a
                // closed database.
                db = null;
            }
        }

        /**
         * Synchronized with open and close, so it never reads the field midway through a change.
         */
        private synchronized SQLiteDatabase db() {
            if (db == null) {
                throw new IllegalStateException("Database is not open");
            }
            return db;
        }

        @Override
        public void beginTransactions() {
            // The facade must stay open from begin through set successful to end; SQLiteDatabase
            // commits only if setTransactionSuccessful ran before endTransaction.
            db().beginTransaction();
        }

        @Override
        public void setTransactionSuccesfull() {
            db().setTransactionSuccessful();
        }

        @Override
        public void endTransactions() {
            db().endTransaction();
        }

        @Override
        public Cursor query(String theSql, String[] theArgs) {
            // The caller owns the returned cursor and must close it.
            return db().rawQuery(theSql, theArgs);
        }

        @Override
        public int delete(String theTable, String theWhere) {
            return delete(theTable, theWhere, null);
        }

        @Override
        public int delete(String theTable, String theWhere, String[] theArgs) {
            return db().delete(theTable, theWhere, theArgs);
        }

        @Override
        public long insert(String theTable, ContentValues theValues) {
            return db().insert(theTable, null, theValues);
        }

        @Override
        public boolean containsRecord(String theTable, String theWhere, String[] theArgs, String[] theColumns) {
            // The "1" is the row limit, and null columns selects all of them.
            Cursor cursor = db().query(theTable, theColumns, theWhere, theArgs, null, null, null, "1");
            try {
                return cursor.moveToFirst();
            } finally {
                cursor.close();
            }
        }

        @Override
        public int update(String theTable, String theWhere, String[] theArgs, ContentValues theValues) {
            return db().update(theTable, theValues, theWhere, theArgs);
        }
    }
}
