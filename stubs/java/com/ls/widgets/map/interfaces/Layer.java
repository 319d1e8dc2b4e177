/*
 * Stand-in for the offline tiled map widget library (com.ls.widgets.map), which no registry
 * serves; written from its callers in this project.
 * A layer of objects drawn over the map; a hidden layer is neither drawn nor touched.
 */
package com.ls.widgets.map.interfaces;

import com.ls.widgets.map.model.MapObject;

public interface Layer {

    void addMapObject(MapObject theObject);

    MapObject getMapObject(Object theId);

    int getMapObjectCount();

    boolean isVisible();

    void setVisible(boolean theVisible);

    void clearAll();
}
