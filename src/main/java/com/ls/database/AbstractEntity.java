/*
 * Base of stored rows: a subclass writes its columns in getContentValues and reads the same
 * columns back in initialize, so the two must agree on column names.
 */
package com.ls.database;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * One stored row: written through getContentValues, read back through initialize.
 */
public abstract class AbstractEntity<ID> {

    protected ID id;

    public ID getId() {
        return id;
    }

    public void setId(ID theId) {
        this.id = theId;
    }

    public abstract ContentValues getContentValues();

    public abstract void initialize(Cursor theCursor);
}
