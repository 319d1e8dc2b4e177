/*
 * Stores and reads lift rows through the AbstractEntityDAO base, which uses the _id key hooks for
 * id lookups. updateData and update upsert lifts by heading plus map id, while getLifts and
 * clearData work on all rows of one map. selectOperationsViewData runs a summary query taken from
 * a string resource. Every other method uses getFacade() without opening it, so callers such as
 * ResortMapProxy open the facade first and close it afterwards.
 */
package com.ls.skiresort.domain.map;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.ls.database.AbstractEntityDAO;
import com.ls.database.ILAPIDBFacade;
import com.ls.skiresort.App;
import com.ls.skiresort.R;
import com.ls.skiresort.ui.view.OperationsView;
import com.ls.utils.CursorParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Lift rows live in table_lift of the trail_tap database; updates find rows by heading and map id,
 * not by the _id key column.
 */
public class LiftDao extends AbstractEntityDAO<Lift, Integer> {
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
        return "table_lift";
    }

    @Override
    protected String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected Lift newInstance() {
        return new Lift();
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[]{"_id"};
    }

    /**
     * Sets theMapId on each lift before calling update, because update matches rows on map_id.
     * ResortMapProxy.update calls this inside its transaction.
     */
    protected void updateData(String theMapId, List<Lift> liftList) {
        for (Lift l : liftList) {
            l.setMapId(theMapId);
            update(l);
        }
    }

    /**
     * Upsert keyed on heading and map id. When a row matches, only fa, my_id, status and
     * status_colour are overwritten and its other columns keep their stored values; otherwise the
     * whole lift is inserted through saveData.
     */
    public void update(Lift lift) {
        ILAPIDBFacade facade = getFacade();

        String theWhereClause = "heading = ? and map_id = ?";
        String[] theParams = new String[2];
        theParams[0] = lift.getHeading();
        theParams[1] = lift.getMapId();
        if (facade.containsRecord(getTableName(), theWhereClause, theParams, null)) {
            ContentValues values = new ContentValues();
            values.put("fa", lift.getFa());
            values.put("my_id", lift.getMyID());
            values.put("status", lift.getStatus());
            values.put("status_colour", lift.getStatusColour());
            facade.update(getTableName(), theWhereClause, theParams, values);
        } else {
            saveData(lift);
        }
    }

    /**
     * Returns the first lift whose _id equals theId, or null when no row matches. Because the id
     * is a long, it is concatenated into the condition directly.
     */
    public Lift getDefinedArea(long theId) {
        Lift result = null;
        String sqlQuery = "_id = " + theId;
        List<Lift> data = getData(sqlQuery, null);
        if (data.size() > 0) {
            result = data.get(0);
        }
        return result;
    }

    @Override
    public long saveData(Lift theObj) {
        return super.saveData(theObj);
    }

    /**
     * sqlEscapeString quotes the id and doubles any embedded quote, so a map id of a'b becomes the
     * literal 'a''b' in the condition.
     */
    public List<Lift> getLifts(String theMapId) {
        String sqlQuery = "map_id=" + DatabaseUtils.sqlEscapeString(theMapId);
        List<Lift> result = getData(sqlQuery, null);
        return result;
    }

    public void clearData(String theMapId) {
        String sqlQuery = "map_id=" + DatabaseUtils.sqlEscapeString(theMapId);
        ILAPIDBFacade facade = getFacade();
        facade.delete(getTableName(), sqlQuery);
    }

    /**
     * GROUP BY heading yields one lift per distinct heading across every map. SQLite fills the
     * other columns from one row of each group, so a lift present on several maps appears once,
     * with that row's values.
     */
    public List<Lift> getLifts() {
        List<Lift> result = new ArrayList<>();
        String sqlQuery = "SELECT * FROM " + getTableName() + " GROUP BY heading";
        Cursor cursor = getFacade().query(sqlQuery, null);
        boolean next = cursor.moveToFirst();
        for (; next; next = cursor.moveToNext()) {
            Lift instance = newInstance();
            instance.initialize(cursor);
            result.add(instance);
        }
        cursor.close();
        return result;
    }

    /**
     * Opens and closes the facade itself, unlike the other queries here. The first row of the
     * query must hold six integers in this order: total and count for trails, then parks, then
     * lifts. With no row, the DataObject keeps its default fields.
     */
    public OperationsView.DataObject selectOperationsViewData() {
        OperationsView.DataObject result = new OperationsView.DataObject();
        String query = App.getContext().getString(R.string.select_operation_view_data);
        getFacade().open();
        try {
            CursorParser parser = new CursorParser(getFacade().query(query, null));
            if (parser.moveToFirst()) {
                result.trailsTotal = Integer.toString(parser.readInt());
                result.trails = Integer.toString(parser.readInt());
                result.parksTotal = Integer.toString(parser.readInt());
                result.parks = Integer.toString(parser.readInt());
                result.liftsTotal = Integer.toString(parser.readInt());
                result.lifts = Integer.toString(parser.readInt());
            }
            parser.close();
        } finally {
            getFacade().close();
        }
        return result;
    }
}
