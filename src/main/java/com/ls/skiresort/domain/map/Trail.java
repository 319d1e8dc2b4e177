/*
 * Maps one trail between a database row and its Java fields. getContentValues builds the row to
 * write, initialize fills the fields from a cursor row, and the getters and setters carry the
 * values in between. Each column name is used in both methods, so a new column needs a field, a
 * put and a read, all under the same name.
 */
package com.ls.skiresort.domain.map;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

/**
 * A trail of a map (table_trail): its SVG and place on the map image, and its live state.
 */
public class Trail extends AbstractEntity<Integer> {

    /**
     * The fields are nullable wrappers, so a value the feed left empty round-trips as SQL NULL
     * rather than 0. Only getGroomed turns null into a number.
     */
    private Integer myID;
    private String mapId;
    private Integer groomed;
    private String difficulty;
    private String specialType;
    private Integer fa;
    private String file;
    private String heading;
    private Float x;
    private Float y;
    private Integer scale;
    private String status;
    private String statusColour;

    @Override
    public ContentValues getContentValues() {
        ContentValues result = new ContentValues();
        // The key goes in only when it is set, so a trail not yet stored is written with no _id
        // column.
        if (id != null) {
            result.put("_id", id);
        }
        // Every other column is put even when its field is null. That writes NULL, so an update
        // with such values clears what was stored.
        result.put("my_id", myID);
        result.put("map_id", mapId);
        result.put("groomed", groomed);
        result.put("difficulty", difficulty);
        result.put("specialType", specialType);
        result.put("fa", fa);
        result.put("file", file);
        result.put("heading", heading);
        result.put("x", x);
        result.put("y", y);
        result.put("scale", scale);
        result.put("status", status);
        result.put("statusColour", statusColour);
        return result;
    }

    @Override
    public void initialize(Cursor theCursor) {
        // getColumnIndex gives -1 for a column the query did not select, and the index >= 0 test
        // skips it.
        int index = theCursor.getColumnIndex("_id");
        // When _id is absent or NULL, the current id is kept. The other fields are set to null in
        // that case instead.
        if (index >= 0 && !theCursor.isNull(index)) {
            setId(theCursor.getInt(index));
        }
        // Each field below follows one pattern: a missing column and a NULL value both give null.
        // So a query that selects only some columns leaves the rest null, not stale.
        index = theCursor.getColumnIndex("my_id");
        myID = index >= 0 && !theCursor.isNull(index) ? theCursor.getInt(index) : null;
        index = theCursor.getColumnIndex("map_id");
        mapId = index >= 0 && !theCursor.isNull(index) ? theCursor.getString(index) : null;
        index = theCursor.getColumnIndex("groomed");
        groomed = index >= 0 && !theCursor.isNull(index) ? theCursor.getInt(index) : null;
        index = theCursor.getColumnIndex("difficulty");
        difficulty = index >= 0 && !theCursor.isNull(index) ? theCursor.getString(index) : null;
        index = theCursor.getColumnIndex("specialType");
        specialType = index >= 0 && !theCursor.isNull(index) ? theCursor.getString(index) : null;
        index = theCursor.getColumnIndex("fa");
        fa = index >= 0 && !theCursor.isNull(index) ? theCursor.getInt(index) : null;
        index = theCursor.getColumnIndex("file");
        file = index >= 0 && !theCursor.isNull(index) ? theCursor.getString(index) : null;
        index = theCursor.getColumnIndex("heading");
        heading = index >= 0 && !theCursor.isNull(index) ? theCursor.getString(index) : null;
        index = theCursor.getColumnIndex("x");
        // x and y come back through getFloat, so they are held at float precision whatever the
        // column stores.
        x = index >= 0 && !theCursor.isNull(index) ? theCursor.getFloat(index) : null;
        index = theCursor.getColumnIndex("y");
        y = index >= 0 && !theCursor.isNull(index) ? theCursor.getFloat(index) : null;
        index = theCursor.getColumnIndex("scale");
        scale = index >= 0 && !theCursor.isNull(index) ? theCursor.getInt(index) : null;
        index = theCursor.getColumnIndex("status");
        status = index >= 0 && !theCursor.isNull(index) ? theCursor.getString(index) : null;
        index = theCursor.getColumnIndex("statusColour");
        statusColour = index >= 0 && !theCursor.isNull(index) ? theCursor.getString(index) : null;
    }

    public Integer getMyID() {
        return myID;
    }

    public void setMyID(Integer myID) {
        this.myID = myID;
    }

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    /**
     * 0 when the feed gave no value.
     */
    public Integer getGroomed() {
        // A stored NULL reads as 0 here, while getFa, getScale and the other getters return null
        // as stored.
        return groomed == null ? 0 : groomed;
    }

    public void setGroomed(Integer groomed) {
        this.groomed = groomed;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public String getSpecialType() {
        return specialType;
    }

    public void setSpecialType(String specialType) {
        this.specialType = specialType;
    }

    public Integer getFa() {
        return fa;
    }

    public void setFa(Integer fa) {
        this.fa = fa;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public Float getX() {
        return x;
    }

    public void setX(Float x) {
        this.x = x;
    }

    public Float getY() {
        return y;
    }

    public void setY(Float y) {
        this.y = y;
    }

    public Integer getScale() {
        return scale;
    }

    public void setScale(Integer scale) {
        this.scale = scale;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusColour() {
        return statusColour;
    }

    public void setStatusColour(String statusColour) {
        this.statusColour = statusColour;
    }
}
