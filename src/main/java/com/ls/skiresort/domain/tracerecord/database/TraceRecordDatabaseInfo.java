/*
 * Describes the trace-record database for the shared database layer: its name, version, the two
 * tables and their creation SQL. It also acts as its own migration task. The SQL strings come from
 * string resources, not from code.
 */
package com.ls.skiresort.domain.tracerecord.database;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;

import com.ls.database.DBInfo;
import com.ls.database.IMigrationTask;
import com.ls.skiresort.App;
import com.ls.skiresort.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TraceRecordDatabaseInfo implements DBInfo, IMigrationTask
{

	// Database name
	public static final String DATABASE_NAME = "com.trailtap.trace_record_db";
	
	// Current database version
	private static final int DATABASE_VERSION = 2;

	private Resources resources;

	public TraceRecordDatabaseInfo(Context theContext) 
	{
		this.resources = theContext.getResources();
	}

	@Override
	public void onUpgrade(SQLiteDatabase theDb, int oldVersion, int newVersion) 
	{
		final Context context = App.getContext();
		
		// Only an upgrade from version 1 does anything: it adds the tracking_time column to
		// table_runs. A fresh database gets that column straight from the creation SQL at version
		// 2.
		if (oldVersion == 1) {
			theDb.execSQL(context.getString(R.string.add_tracking_time_to_table_runs));
		} 
	}
	
	@Override
	public String getDatabaseName() 
	{
		return DATABASE_NAME;
	}

	@Override
	public int getDatabaseVersion() 
	{
		return DATABASE_VERSION;
	}

	@Override
	public List<String> getTableCreationQueries() 
	{
		List<String> dbSchemaQueryList = new LinkedList<String>();
		// The runs table is created before the locations table.
		dbSchemaQueryList.add(resources.getString(R.string.create_table_runs));
		dbSchemaQueryList.add(resources.getString(R.string.create_table_locations));
		return dbSchemaQueryList;
	}

	@Override
	public List<String> getTableNameList() 
	{
		List<String> dbTableNameList = new ArrayList<String>();
		dbTableNameList.add("locations");
		dbTableNameList.add("table_runs");
		return dbTableNameList;
	}

	@Override
	public IMigrationTask getMigrationTask()
	{
		// Returning this object makes onUpgrade the migration step that runs when the version
		// rises.
		return this;
	}
}
