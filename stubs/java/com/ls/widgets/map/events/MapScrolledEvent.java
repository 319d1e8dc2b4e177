/*
 * Stand-in for the offline tiled map widget library (com.ls.widgets.map), which no registry
 * serves; written from its callers in this project.
 * A pan of the map, old scroll less new.
 */
package com.ls.widgets.map.events;

public class MapScrolledEvent {

    private final int dx;
    private final int dy;

    public MapScrolledEvent(int theDx, int theDy) {
        this.dx = theDx;
        this.dy = theDy;
    }

    public int getDX() {
        return dx;
    }

    public int getDY() {
        return dy;
    }
}
