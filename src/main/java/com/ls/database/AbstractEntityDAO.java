/*
 * Gives each table's DAO its reads, inserts, deletes and upserts over the facade that
 * LAPIDBRegister holds under getDatabaseName. Subclasses supply the table, the key columns, the
 * search condition and a fresh entity. Reads build a SQL string, run it through the facade and
 * turn each cursor row into an entity through newInstance and initialize. Plain methods need the
 * caller to have opened the facade already. Each "Safe" twin wraps the plain one in open and
 * close, which the facade counts, so a Safe call made inside an open block leaves the database
 * open.
 */
package com.ls.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Base data access object of one table. The plain methods expect the facade to be open already;
 * the "Safe" ones open and close it themselves.
 */
public abstract class AbstractEntityDAO<T extends AbstractEntity<ID>, ID> {

    protected abstract String getSearchCondition();

    protected abstract String[] getSearchConditionArguments(ID theId);

    protected abstract String getTableName();

    protected abstract String getDatabaseName();

    protected abstract T newInstance();

    protected abstract String[] getKeyColumns();

    /**
     * Looked up on every call, so a database registered again is picked up; throws
     * IllegalStateException if the name was never registered.
     */
    public ILAPIDBFacade getFacade() {
        return LAPIDBRegister.getInstance().lookup(getDatabaseName());
    }

    /**
     * Inserts the object and returns its row id.
     */
    protected long saveData(T theObj) {
        // The row id comes from SQLiteDatabase.insert through the facade, which gives -1 when the
        // insert fails.
        return getFacade().insert(getTableName(), theObj.getContentValues());
    }

    public void saveData(List<T> theList) {
        // Each object is inserted on its own rather than in one transaction, so a failure partway
        // leaves the earlier rows saved.
        for (T obj : theList) {
            saveData(obj);
        }
    }

    protected List<T> getData(String theWhere, String[] theArgs) {
        String sql = "SELECT * FROM " + getTableName();
        // A null or empty condition reads the whole table, which is how getAll works.
        if (theWhere != null && theWhere.length() > 0) {
            sql += " WHERE " + theWhere;
        }
        return getDataBySqlQuery(sql, theArgs);
    }

    protected List<T> getDataSafe(String theWhere, String[] theArgs) {
        ILAPIDBFacade facade = getFacade();
        facade.open();
        try {
            // close runs in finally, so the facade's open count drops even when the read throws.
            return getData(theWhere, theArgs);
        } finally {
            facade.close();
        }
    }

    private List<T> getDataBySqlQuery(String theSql, String[] theArgs) {
        List<T> result = new ArrayList<T>();
        Cursor cursor = getFacade().query(theSql, theArgs);
        try {
            // Each row gets a new entity from newInstance, so no entity is shared between rows; no
            // rows give an empty list, never null.
            while (cursor.moveToNext()) {
                T obj = newInstance();
                obj.initialize(cursor);
                result.add(obj);
            }
        } finally {
            // Closed in finally, so a failing initialize does not leave the cursor open.
            cursor.close();
        }
        return result;
    }

    protected List<T> getDataBySqlQuerySafe(String theSql, String[] theArgs) {
        ILAPIDBFacade facade = getFacade();
        facade.open();
        try {
            return getDataBySqlQuery(theSql, theArgs);
        } finally {
            facade.close();
        }
    }

    public List<T> getAll() {
        return getData(null, null);
    }

    public List<T> getAllSafe() {
        return getDataSafe(null, null);
    }

    public List<T> getDataSafe(ID theId) {
        // The subclass turns the id into the arguments that fill the search condition's
        // placeholders.
        return getDataSafe(getSearchCondition(), getSearchConditionArguments(theId));
    }

    public void deleteData(ID theId) {
        getFacade().delete(getTableName(), getSearchCondition(), getSearchConditionArguments(theId));
    }

    public void deleteDataSafe(ID theId) {
        ILAPIDBFacade facade = getFacade();
        facade.open();
        try {
            deleteData(theId);
        } finally {
            facade.close();
        }
    }

    /**
     * Updates the row whose key columns hold the object's values, or inserts the object when there
     * is none.
     */
    public void saveOrUpdate(T theObj) {
        ContentValues values = theObj.getContentValues();
        String[] keys = getKeyColumns();
        String[] args = new String[keys.length];
        StringBuilder where = new StringBuilder();
        // Example: key columns id and date holding 5 and 3 give the args {"5","3"} and the
        // condition "id = ? AND date = ?".
        for (int i = 0; i < keys.length; i++) {
            args[i] = values.getAsString(keys[i]);
            // A key column without a value cannot select a row, so the object is inserted at once.
            if (args[i] == null) {
                saveData(theObj);
                return;
            }
            where.append(i == 0 ? "" : " AND ").append(keys[i]).append(" = ?");
        }
        ILAPIDBFacade facade = getFacade();
        // containsRecord fetches at most one row, so this only tests existence before choosing
        // update or insert.
        if (facade.containsRecord(getTableName(), where.toString(), args, null)) {
            facade.update(getTableName(), where.toString(), args, values);
        } else {
            saveData(theObj);
        }
    }

    public void saveOrUpdateSafe(T theObj) {
        ILAPIDBFacade facade = getFacade();
        facade.open();
        try {
            saveOrUpdate(theObj);
        } finally {
            facade.close();
        }
    }

    public void clearData() {
        // A null condition deletes every row of the table.
        getFacade().delete(getTableName(), null);
    }
}
