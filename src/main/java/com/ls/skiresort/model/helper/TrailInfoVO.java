/*
 * Holds the placement of one trail or lift drawing on the map: its SVG file plus x and y offsets
 * and an integer scale.
 */
package com.ls.skiresort.model.helper;

/**
 * What the map draws of a trail or lift: its SVG file and where it sits on the map image.
 */
public class TrailInfoVO {

    private final Integer id;
    private final String fileName;
    private final float offsetX;
    private final float offsetY;
    private final int scale;

    public TrailInfoVO(Integer theId, String theFileName, Float theX, Float theY, Integer theScale) {
        this.id = theId;
        this.fileName = theFileName;
        // Missing values fall back to no offset and a scale of 1, so the getters never return
        // null.
        this.offsetX = theX == null ? 0 : theX;
        this.offsetY = theY == null ? 0 : theY;
        this.scale = theScale == null ? 1 : theScale;
    }

    public Integer getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public int getScale() {
        return scale;
    }
}
