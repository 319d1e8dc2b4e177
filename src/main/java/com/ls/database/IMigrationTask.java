/*
 * Called from the helper's upgrade in place of dropping and recreating the tables.
 */
package com.ls.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Upgrades a database from one version to another in place.
 */
public interface IMigrationTask {

    void onUpgrade(SQLiteDatabase theDb, int theOldVersion, int theNewVersion);
}
