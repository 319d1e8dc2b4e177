/*
 * Reads and writes the defined areas of maps, either all of them or one map's. clearData removes a
 * single map's areas. Lookups by id match on "_id" alone, although the key columns are both "_id"
 * and "map_id".
 */
package com.ls.skiresort.domain.map;

import android.database.DatabaseUtils;

import com.ls.database.AbstractEntityDAO;

import java.util.List;

/**
 * Data access for table_defined_area in the "trail_tap" database.
 */
public class DefinedAreaDao extends AbstractEntityDAO<DefinedAreaVO, Integer> {

    @Override
    protected String getSearchCondition() {
        return "_id = ?";
    }

    @Override
    protected String[] getSearchConditionArguments(Integer theId) {
        return new String[] {theId.toString()};
    }

    @Override
    protected String getTableName() {
        return "table_defined_area";
    }

    @Override
    public String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected DefinedAreaVO newInstance() {
        return new DefinedAreaVO();
    }

    @Override
    protected String[] getKeyColumns() {
        // Two key columns are declared, while getSearchCondition matches "_id" alone.
        return new String[] {"_id", "map_id"};
    }

    public List<DefinedAreaVO> getDefinedAreas() {
        // Returned without any ORDER BY, in whatever order the database gives.
        return getAll();
    }

    public List<DefinedAreaVO> getDefinedAreas(String theMapId) {
        return getData("map_id = ?", new String[] {theMapId});
    }

    public void clearData(String theMapId) {
        // sqlEscapeString wraps the id in quotes and doubles any quote inside it, so the condition
        // compares against the literal map id. The facade is not opened here.
        getFacade().delete(getTableName(), "map_id=" + DatabaseUtils.sqlEscapeString(theMapId));
    }

    @Override
    public long saveData(DefinedAreaVO theObj) {
        // Passes straight through to the base implementation and returns its result.
        return super.saveData(theObj);
    }
}
