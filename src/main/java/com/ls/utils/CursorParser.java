/*
 * Wraps a cursor with a column counter: moveToFirst rewinds it to column 0, and each readInt reads
 * the current column and moves one on, so reads must follow the projection's order.
 */
package com.ls.utils;

import android.database.Cursor;

/**
 * Reads the columns of a cursor's current row one after another.
 */
public class CursorParser {

    private final Cursor cursor;
    private int column;

    public CursorParser(Cursor theCursor) {
        this.cursor = theCursor;
    }

    public boolean moveToFirst() {
        column = 0;
        return cursor.moveToFirst();
    }

    public int readInt() {
        return cursor.getInt(column++);
    }

    public void close() {
        cursor.close();
    }
}
