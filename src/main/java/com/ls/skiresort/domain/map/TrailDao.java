/*
 * Stores and reads trail rows in table_trail through the AbstractEntityDAO base, keyed by _id for
 * id lookups. Trails are upserted by heading, map id and special type, while feature data updates
 * only the fa column, matched by heading. The list queries read by map id or run SQL taken from
 * string resources. As in LiftDao, these methods use getFacade() without opening it, so callers
 * open the facade around them.
 */
package com.ls.skiresort.domain.map;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import com.ls.database.AbstractEntityDAO;
import com.ls.database.ILAPIDBFacade;
import com.ls.skiresort.App;
import com.ls.skiresort.R;
import com.ls.skiresort.domain.profile.Features;

import java.util.List;

public class TrailDao extends AbstractEntityDAO<Trail, Integer> {
    @Override
    protected String getSearchCondition() {
        return "_id = ?";
    }

    @Override
    protected String[] getSearchConditionArguments(Integer theId) {
        String[] returnVal = new String[1];
        returnVal[0] = theId.toString();
        return returnVal;
    }

    @Override
    protected String getTableName() {
        return "table_trail";
    }

    @Override
    protected String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected Trail newInstance() {
        return new Trail();
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[]{"_id"};
    }

    /**
     * Sets the map id on each trail first, because update matches on map_id.
     */
    protected void updateData(String mapId, List<Trail> trailList) {
        for (Trail t : trailList) {
            t.setMapId(mapId);
            update(t);
        }
    }

    public void update(Trail t) {
        ILAPIDBFacade facade = getFacade();

        // In SQLite, LIKE is case-insensitive for ASCII and treats % and _ as wildcards. A null
        // special type is sent as the empty string, which matches only rows that store an empty
        // specialType.
        String theWhereClause = "heading = ? and map_id = ? and specialType LIKE ?";
        String[] theParams = new String[3];
        theParams[0] = t.getHeading();
        theParams[1] = t.getMapId();
        theParams[2] = t.getSpecialType() == null ? "" : t.getSpecialType();
        if (facade.containsRecord(getTableName(), theWhereClause, theParams, null)) {
            ContentValues values = new ContentValues();
            values.put("difficulty", t.getDifficulty());
            values.put("fa", t.getFa());
            values.put("my_id", t.getMyID());
            values.put("status", t.getStatus());
            values.put("statusColour", t.getStatusColour());
            values.put("groomed", t.getGroomed());
            String specialType = t.getSpecialType();
            // A null or blank special type is not written, so the stored value stays as it is.
            if (specialType != null && specialType.trim().length() > 0) {
                values.put("specialType", specialType);
            }

            facade.update(getTableName(), theWhereClause, theParams, values);
        } else {
            saveData(t);
        }
    }

    /**
     * Sets fa on every trail whose heading equals data.name, on any map. When no trail has that
     * heading, nothing is inserted, unlike update(Trail).
     */
    public void update(Features.TrailsFa.Data data) {
        ILAPIDBFacade facade = getFacade();
        String theWhereClause = "heading = ?";
        String[] theParams = {data.name};
        if (facade.containsRecord(getTableName(), theWhereClause, theParams, null)) {
            ContentValues values = new ContentValues();
            values.put("fa", Long.valueOf(data.fa));
            facade.update(getTableName(), theWhereClause, theParams, values);
        }
    }

    /**
     * Returns the first trail with this _id, or null when none exists.
     */
    public Trail getDefinedArea(long theId) {
        Trail result = null;
        String sqlQuery = "_id = " + theId;
        List<Trail> data = getData(sqlQuery, null);
        if (data.size() > 0) {
            result = data.get(0);
        }
        return result;
    }

    public List<Trail> getTrails(String theMapId) {
        String sqlQuery = "map_id=" + DatabaseUtils.sqlEscapeString(theMapId);
        List<Trail> result = getData(sqlQuery, null);
        return result;
    }

    @Override
    public long saveData(Trail theObj) {
        return super.saveData(theObj);
    }

    public void clearData(String theMapId) {
        String sqlQuery = "map_id=" + DatabaseUtils.sqlEscapeString(theMapId);
        ILAPIDBFacade facade = getFacade();
        facade.delete(getTableName(), sqlQuery);
    }

    /**
     * The rules that select trails and parks are held in the select_trails and select_parks string
     * resources, not in this class.
     */
    public List<Trail> getTrails() {
        String query = App.getContext().getString(R.string.select_trails);
        return getDataBySqlQuerySafe(query, null);
    }

    public List<Trail> getParks() {
        String query = App.getContext().getString(R.string.select_parks);
        return getDataBySqlQuerySafe(query, null);
    }
}
