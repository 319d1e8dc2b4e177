/*
 * Reads, replaces and deletes Forecast rows in table_xforecast of the trail_tap database.
 * Single-row lookups and the key column both use icon rather than _id, while clearData and getAll
 * select by map id with an escaped, quoted literal.
 */
package com.ls.skiresort.domain.report;

import com.ls.database.AbstractEntityDAO;
import com.ls.database.ILAPIDBFacade;

import java.util.List;

public class XForecastDao extends AbstractEntityDAO<Forecast, Integer> {

    public XForecastDao() {
        super();
    }

    @Override
    protected String getSearchCondition() {
        // The Integer passed as an id is matched against icon; getSearchConditionArguments throws
        // NullPointerException for null.
        return "icon = ?";
    }

    @Override
    protected String[] getSearchConditionArguments(Integer theIcon) {
        return new String[] {theIcon.toString()};
    }

    @Override
    protected String getTableName() {
        return "table_xforecast";
    }

    @Override
    protected String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected Forecast newInstance() {
        return new Forecast();
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[] {"icon"};
    }

    @Override
    public long saveData(Forecast theObj) {
        return super.saveData(theObj);
    }

    public void clearData(String theMapId) {
        // For map "m1" this reads map_id = 'm1'; XForecastProxy opens the facade before calling.
        String sqlQuery = "map_id = '" + escape(theMapId) + "'";

        ILAPIDBFacade facade = getFacade();

        facade.delete(getTableName(), sqlQuery);
    }

    public List<Forecast> getAll(String theMapId) {
        String sqlQuery = "map_id = '" + escape(theMapId) + "'";

        List<Forecast> result = getData(sqlQuery, null);
        return result;
    }

    // Doubles single quotes so the value can sit inside a quoted SQL literal.
    private static String escape(String value) {
        // For O'Neil the literal becomes O''Neil.
        return value == null ? null : value.replace("'", "''");
    }

}
