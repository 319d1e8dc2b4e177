/*
 * Maps a point from a map's geographic box onto the map image by bilinear interpolation over a
 * grid stored row by row. lookupPoint scales the fraction onto the grid and loads the one or two
 * rows it needs from the map data proxy. It decodes the four surrounding grid points with node and
 * blends them with blend. When isNormalPoint rejects any corner, it returns the nearest corner
 * instead.
 */
package com.ls.skiresort.lbs;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.model.xml.getmaptransformtable.MapTransformTableInfoVO;
import com.ls.skiresort.utils.PointD;

import java.nio.ByteBuffer;

/**
 * Turns a position, given as fractions of a map's geographic box, into a place on the map image
 * (fractions of its width and height) through the map's stored lookup table, interpolating
 * between the four grid points around it.
 */
public final class MMLookup {

    public static final PointD INVALID_POINTD = new PointD(-1, -1);

    private MMLookup() {
    }

    /**
     * INVALID_POINTD outside the box; null when the table lacks the row. The nearest grid point is
     * taken as it is when it, or another of the four, is off the map.
     */
    public static PointD lookupPoint(PointD theGeoFraction, MapTransformTableInfoVO theInfo) {
        if (theGeoFraction.x < 0 || theGeoFraction.x > 1 || theGeoFraction.y < 0 || theGeoFraction.y > 1
                || theInfo.getColumns() < 1 || theInfo.getRows() < 1) {
            return INVALID_POINTD;
        }
        // Example: with 11 columns and 5 rows, a fraction of (0.37, 0.5) gives column 3.7 and row
        // 2.0, so left is 3, right 4, bottom 2 and top 3.
        double column = theGeoFraction.x * (theInfo.getColumns() - 1);
        double row = theGeoFraction.y * (theInfo.getRows() - 1);
        int left = (int) column;
        int bottom = (int) row;
        // At a fraction of exactly 1 the column is the last one, and min keeps right on that
        // column instead of past the grid; top works the same way.
        int right = Math.min(left + 1, theInfo.getColumns() - 1);
        int top = Math.min(bottom + 1, theInfo.getRows() - 1);
        byte[] lower = Model.INSTANCE.getMapDataProxy().getMapTransformRow(theInfo.getMapId(), bottom);
        byte[] upper = top == bottom ? lower : Model.INSTANCE.getMapDataProxy().getMapTransformRow(theInfo.getMapId(), top);
        PointD[] corners = {node(lower, left), node(lower, right), node(upper, left), node(upper, right)};
        // Corners run lower left, lower right, upper left, upper right. In the example, column 3.7
        // rounds to 4 and row 2.0 rounds to 2, giving index 1, the lower right corner.
        PointD nearest = corners[(Math.round(column) > left ? 1 : 0) + (Math.round(row) > bottom ? 2 : 0)];
        for (PointD corner : corners) {
            if (!isNormalPoint(corner)) {
                return nearest;
            }
        }
        // In the example dx is 0.7 and dy is 0, so x becomes 0.3 of the lower left value plus 0.7
        // of the lower right value.
        double dx = column - left;
        double dy = row - bottom;
        return new PointD(blend(corners[0].x, corners[1].x, corners[2].x, corners[3].x, dx, dy),
                blend(corners[0].y, corners[1].y, corners[2].y, corners[3].y, dx, dy));
    }

    /**
     * The value between four grid values, theDx of the way right and theDy of the way up.
     */
    private static double blend(double theLowerLeft, double theLowerRight, double theUpperLeft, double theUpperRight,
            double theDx, double theDy) {
        return (1 - theDy) * ((1 - theDx) * theLowerLeft + theDx * theLowerRight)
                + theDy * ((1 - theDx) * theUpperLeft + theDx * theUpperRight);
    }

    /**
     * The grid point in the column of a table row; null when the row lacks it.
     */
    private static PointD node(byte[] theRow, int theColumn) {
        // Each grid point takes 8 bytes, so column 3 needs a row of at least 32 bytes.
        if (theRow == null || theRow.length < (theColumn + 1) * 8) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(theRow);
        // ByteBuffer.wrap reads big-endian by default; x is the float in the point's first 4 bytes
        // and y the float in the next 4.
        return new PointD(buffer.getFloat(theColumn * 8), buffer.getFloat(theColumn * 8 + 4));
    }

    /**
     * True for a place on the map image.
     */
    public static boolean isNormalPoint(PointD thePoint) {
        return thePoint != null && thePoint.x >= 0 && thePoint.x <= 1 && thePoint.y >= 0 && thePoint.y <= 1;
    }
}
