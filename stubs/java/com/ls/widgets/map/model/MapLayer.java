/*
 * Stand-in for the offline tiled map widget library (com.ls.widgets.map), which no registry
 * serves; written from its callers in this project.
 * A layer of map objects, in the order they were added.
 */
package com.ls.widgets.map.model;

import com.ls.widgets.map.interfaces.Layer;

import java.util.ArrayList;
import java.util.List;

public class MapLayer implements Layer {

    private final long id;
    private final List<MapObject> objects = new ArrayList<MapObject>();
    private boolean visible = true;

    public MapLayer(long theId) {
        this.id = theId;
    }

    public long getId() {
        return id;
    }

    @Override
    public synchronized void addMapObject(MapObject theObject) {
        objects.add(theObject);
    }

    @Override
    public synchronized MapObject getMapObject(Object theId) {
        for (MapObject object : objects) {
            if (object.getId() == null ? theId == null : object.getId().equals(theId)) {
                return object;
            }
        }
        return null;
    }

    @Override
    public synchronized int getMapObjectCount() {
        return objects.size();
    }

    public synchronized List<MapObject> getMapObjects() {
        return new ArrayList<MapObject>(objects);
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean theVisible) {
        this.visible = theVisible;
    }

    @Override
    public synchronized void clearAll() {
        objects.clear();
    }
}
