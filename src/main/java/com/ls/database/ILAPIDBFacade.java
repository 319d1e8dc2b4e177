/*
 * Every data method expects an open facade. Transactions run through begin, set successful and
 * end, and they commit only if the middle call came first.
 */
package com.ls.database;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Access to one registered database. open and close nest: the database stays open until each
 * open has been matched by a close.
 */
public interface ILAPIDBFacade {

    void open();

    void close();

    void beginTransactions();

    void setTransactionSuccesfull();

    void endTransactions();

    Cursor query(String theSql, String[] theArgs);

    int delete(String theTable, String theWhere);

    int delete(String theTable, String theWhere, String[] theArgs);

    long insert(String theTable, ContentValues theValues);

    /**
     * True when at least one row matches; null columns reads all columns.
     */
    boolean containsRecord(String theTable, String theWhere, String[] theArgs, String[] theColumns);

    int update(String theTable, String theWhere, String[] theArgs, ContentValues theValues);
}
