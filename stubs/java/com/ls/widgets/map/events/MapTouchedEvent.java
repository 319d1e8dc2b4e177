/*
 * Stand-in for the offline tiled map widget library (com.ls.widgets.map), which no registry
 * serves; written from its callers in this project.
 * A tap on the map: where (on the screen and on the full map image) and which objects it hit,
 * topmost first.
 */
package com.ls.widgets.map.events;

import java.util.ArrayList;

public class MapTouchedEvent {

    private final ArrayList<ObjectTouchEvent> touchedObjectIds;
    private final int mapX;
    private final int mapY;
    private final int screenX;
    private final int screenY;

    public MapTouchedEvent(ArrayList<ObjectTouchEvent> theTouched, int theMapX, int theMapY, int theScreenX, int theScreenY) {
        this.touchedObjectIds = theTouched;
        this.mapX = theMapX;
        this.mapY = theMapY;
        this.screenX = theScreenX;
        this.screenY = theScreenY;
    }

    public ArrayList<ObjectTouchEvent> getTouchedObjectIds() {
        return touchedObjectIds;
    }

    public int getMapX() {
        return mapX;
    }

    public int getMapY() {
        return mapY;
    }

    public int getScreenX() {
        return screenX;
    }

    public int getScreenY() {
        return screenY;
    }
}
