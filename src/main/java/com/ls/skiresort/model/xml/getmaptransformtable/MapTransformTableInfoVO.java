/*
 * A plain bean holding the header of a map lookup table. GetMapTransformTableWSCommand fills the
 * map ID, the two corners and the column count as the asset is parsed, and sets rows after each
 * row string.
 */
package com.ls.skiresort.model.xml.getmaptransformtable;

import com.ls.skiresort.utils.PointD;

import java.util.Date;

/**
 * A map's lookup table, less its rows: the geographic box it covers (ga and gb are opposite
 * corners, x = longitude, y = latitude) and its grid size. Row r of the grid lies at latitude
 * ga.y + r / (rows - 1) * (gb.y - ga.y); column c likewise along the longitude.
 */
public class MapTransformTableInfoVO {

    private String mapId;
    /**
     * Not set by GetMapTransformTableWSCommand.
     */
    private Date timestamp;
    private PointD ga;
    /**
     * Worked example with ga.y = 39.0, gb.y = 40.0 and 5 rows: row 2 lies at 39.0 + 2/4 × 1.0 =
     * 39.5.
     */
    private PointD gb;
    private int columns;
    /**
     * Equals the number of row strings read so far, not a value stored in the asset, so it stays 0
     * for a table without rows.
     */
    private int rows;

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public PointD getGa() {
        return ga;
    }

    public void setGa(PointD ga) {
        this.ga = ga;
    }

    public PointD getGb() {
        return gb;
    }

    public void setGb(PointD gb) {
        this.gb = gb;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }
}
