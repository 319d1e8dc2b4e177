/*
 * Describes the simulation database to the database layer: its name, version 1, no tables, no
 * creation queries and no migration task.
 */
package com.ls.skiresort.domain.simulation.database;

import android.content.Context;

import com.ls.database.DBInfo;
import com.ls.database.IMigrationTask;

import java.util.Collections;
import java.util.List;

/**
 * The database of the location replay ("simulation"); it holds no tables yet.
 */
public class SimulationDatabaseInfo implements DBInfo {

    public static final String DATABASE_NAME = "com.trailtap.simulation_db";

    public SimulationDatabaseInfo(Context theContext) {
    }

    @Override
    public String getDatabaseName() {
        return DATABASE_NAME;
    }

    @Override
    public int getDatabaseVersion() {
        // With no tables yet, the version stays at 1.
        return 1;
    }

    @Override
    public List<String> getTableCreationQueries() {
        return Collections.emptyList();
    }

    @Override
    public List<String> getTableNameList() {
        return Collections.emptyList();
    }

    @Override
    public IMigrationTask getMigrationTask() {
        // No migration task is supplied, so none is offered to the database layer.
        return null;
    }
}
