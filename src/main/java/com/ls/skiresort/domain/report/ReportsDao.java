/*
 * Reads, replaces and deletes Report rows in table_reports of the trail_tap database. Lookups by
 * map and report name build WHERE text with quoted literals, passing each value through escape
 * first; ReportsProxy opens the facade before every call here.
 */
package com.ls.skiresort.domain.report;

import com.ls.database.AbstractEntityDAO;
import com.ls.database.ILAPIDBFacade;

import java.util.ArrayList;
import java.util.List;

public class ReportsDao extends AbstractEntityDAO<Report, Long> {

    public ReportsDao() {
        super();
    }

    @Override
    protected String getSearchCondition() {
        return "_id = ?";
    }

    @Override
    protected String[] getSearchConditionArguments(Long theId) {
        return new String [] {theId.toString()};
    }

    @Override
    protected String getTableName() {
        return "table_reports";
    }

    @Override
    protected String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected Report newInstance() {
        return new Report();
    }

    @Override
    protected String[] getKeyColumns() {
        return new String [] {"_id"};
    }

    public List<Report> getReports(String theMapId, String theReportName) {
        List<Report> result = new ArrayList<Report>();

        // For map "m1" and name "Upper Mountain" the clause reads map_id='m1' and
        // report_name='Upper Mountain'.
        String sqlQuery = "map_id='" + escape(theMapId) + "'"
                + " and " + "report_name='" + escape(theReportName) + "'";

        result = getData(sqlQuery, null);

        return result;
    }

    public List<Report> getReports(String theMapId) {
        // A null map id concatenates as the text null, giving map_id='null', which matches only
        // that literal string.
        String sqlQuery = "map_id='" + escape(theMapId) + "'";
        List<Report> result = getData(sqlQuery, null);

        return result;
    }

    @Override
    public long saveData(Report theObj) {
        return super.saveData(theObj);
    }

    public void clearData(String theMapId) {
        String sqlQuery = "map_id='" + escape(theMapId) + "'";

        ILAPIDBFacade facade = getFacade();

        // Removes every report row of that map at once; ReportsProxy.save calls it before
        // inserting the new list.
        facade.delete(getTableName(), sqlQuery);
    }

    // Doubles single quotes so the value can sit inside a quoted SQL literal.
    private static String escape(String value) {
        // For O'Neil the literal becomes O''Neil.
        return value == null ? null : value.replace("'", "''");
    }

}
