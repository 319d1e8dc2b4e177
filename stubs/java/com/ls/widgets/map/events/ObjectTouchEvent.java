/*
 * Stand-in for the offline tiled map widget library (com.ls.widgets.map), which no registry
 * serves; written from its callers in this project.
 * An object hit by a tap.
 */
package com.ls.widgets.map.events;

public class ObjectTouchEvent {

    private final long layerId;
    private final Object objectId;

    public ObjectTouchEvent(long theLayerId, Object theObjectId) {
        this.layerId = theLayerId;
        this.objectId = theObjectId;
    }

    public long getLayerId() {
        return layerId;
    }

    public Object getObjectId() {
        return objectId;
    }
}
