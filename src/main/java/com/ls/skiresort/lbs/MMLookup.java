package com.ls.skiresort.lbs;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.model.xml.getmaptransformtable.MapTransformTableInfoVO;
import com.ls.skiresort.utils.PointD;

import java.nio.ByteBuffer;

/**
 * Turns a position, given as fractions of a map's geographic box, into a place on the map image
 * (fractions of its width and height) through the map's stored lookup table, taking the nearest
 * grid point.
 */
public final class MMLookup {

    public static final PointD INVALID_POINTD = new PointD(-1, -1);

    private MMLookup() {
    }

    /**
     * INVALID_POINTD outside the box; null when the table lacks the row.
     */
    public static PointD lookupPoint(PointD theGeoFraction, MapTransformTableInfoVO theInfo) {
        if (theGeoFraction.x < 0 || theGeoFraction.x > 1 || theGeoFraction.y < 0 || theGeoFraction.y > 1
                || theInfo.getColumns() < 1 || theInfo.getRows() < 1) {
            return INVALID_POINTD;
        }
        int column = (int) Math.round(theGeoFraction.x * (theInfo.getColumns() - 1));
        int row = (int) Math.round(theGeoFraction.y * (theInfo.getRows() - 1));
        byte[] data = Model.INSTANCE.getMapDataProxy().getMapTransformRow(theInfo.getMapId(), row);
        if (data == null || data.length < (column + 1) * 8) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data);
        return new PointD(buffer.getFloat(column * 8), buffer.getFloat(column * 8 + 4));
    }

    /**
     * True for a place on the map image.
     */
    public static boolean isNormalPoint(PointD thePoint) {
        return thePoint != null && thePoint.x >= 0 && thePoint.x <= 1 && thePoint.y >= 0 && thePoint.y <= 1;
    }
}
