/*
 * Configures the generic AbstractEntityDAO for Department rows by supplying the table, database,
 * key column and lookup condition.
 */
package com.ls.skiresort.domain.profile.directory;

import com.ls.database.AbstractEntityDAO;

/**
 * Data access for table_department in the "trail_tap" database, keyed by "_id".
 */
public class DepartmentDao extends AbstractEntityDAO<Department, Long> {

    @Override
    protected String getSearchCondition() {
        return "_id = ?";
    }

    /**
     * The condition's single placeholder is bound to theId.toString(), so id 42 looks up "_id = ?"
     * with {"42"}; a null id throws NullPointerException.
     */
    @Override
    protected String[] getSearchConditionArguments(Long theId) {
        return new String[] {theId.toString()};
    }

    @Override
    protected String getTableName() {
        return "table_department";
    }

    @Override
    public String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected Department newInstance() {
        return new Department();
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[] {"_id"};
    }

    @Override
    public long saveData(Department theObj) {
        return super.saveData(theObj);
    }
}
