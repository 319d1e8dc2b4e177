/*
 * Name and version open the file, the creation queries build the schema, and the table names are
 * what an upgrade without a migration task drops.
 */
package com.ls.database;

import java.util.List;

/**
 * Describes one database: its name, version, schema and how it is upgraded.
 */
public interface DBInfo {

    String getDatabaseName();

    int getDatabaseVersion();

    List<String> getTableCreationQueries();

    List<String> getTableNameList();

    /**
     * null means an upgrade drops the listed tables and creates them anew.
     */
    IMigrationTask getMigrationTask();
}
