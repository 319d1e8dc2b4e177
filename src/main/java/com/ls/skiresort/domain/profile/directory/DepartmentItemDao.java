/*
 * Reads and writes DepartmentItem rows in table_department_item of the trail_tap database, keyed
 * by _id. getAll lists one department's entries by matching department_id.
 */
package com.ls.skiresort.domain.profile.directory;

import com.ls.database.AbstractEntityDAO;

import java.util.List;

public class DepartmentItemDao extends AbstractEntityDAO<DepartmentItem, Long> {

    @Override
    protected String getSearchCondition() {
        return "_id = ?";
    }

    @Override
    protected String[] getSearchConditionArguments(Long theId) {
        // Binds the id as text for the single ? in getSearchCondition; a null id throws
        // NullPointerException here.
        return new String[] {theId.toString()};
    }

    @Override
    protected String getTableName() {
        return "table_department_item";
    }

    @Override
    public String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected DepartmentItem newInstance() {
        return new DepartmentItem();
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[] {"_id"};
    }

    @Override
    public long saveData(DepartmentItem theObj) {
        return super.saveData(theObj);
    }

    public List<DepartmentItem> getAll(long theDepartmentId) {
        // A long prints as plain digits, so no quoting is needed; for id 7 the clause reads
        // department_id=7.
        String sqlQuery = "department_id=" + theDepartmentId;

        List<DepartmentItem> result = getData(sqlQuery, null);    
        return result;
    }

}
