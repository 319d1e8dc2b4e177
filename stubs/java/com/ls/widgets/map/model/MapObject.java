/*
 * Stand-in for the offline tiled map widget library (com.ls.widgets.map), which no registry
 * serves; written from its callers in this project.
 * A drawable placed on the map at a point of the full map image. A scalable object grows with
 * the zoom; the others keep their size.
 */
package com.ls.widgets.map.model;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class MapObject {

    private final Object id;
    private final Drawable drawable;
    private final Point position;
    private final Point pivot;
    private final boolean touchable;
    private final boolean scalable;

    public MapObject(Object theId, Drawable theDrawable, Point thePosition, Point thePivot, boolean theTouchable, boolean theScalable) {
        this.id = theId;
        this.drawable = theDrawable;
        this.position = new Point(thePosition);
        this.pivot = thePivot == null ? new Point(0, 0) : thePivot;
        this.touchable = theTouchable;
        this.scalable = theScalable;
    }

    public MapObject(Object theId, Drawable theDrawable, int theX, int theY, boolean theTouchable, boolean theScalable) {
        this(theId, theDrawable, new Point(theX, theY), new Point(0, 0), theTouchable, theScalable);
    }

    public MapObject(Object theId, Drawable theDrawable, Point thePosition, Point thePivot) {
        this(theId, theDrawable, thePosition, thePivot, true, false);
    }

    public Object getId() {
        return id;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public boolean isTouchable() {
        return touchable;
    }

    public void moveTo(int theX, int theY) {
        position.set(theX, theY);
    }

    /**
     * Where the object lies on the screen at the given scale and scroll.
     */
    public Rect getBounds(float theScale, int theScrollX, int theScrollY) {
        float size = scalable ? theScale : 1f;
        int left = Math.round(position.x * theScale - pivot.x * size) - theScrollX;
        int top = Math.round(position.y * theScale - pivot.y * size) - theScrollY;
        int width = Math.max(1, Math.round(drawable.getIntrinsicWidth() * size));
        int height = Math.max(1, Math.round(drawable.getIntrinsicHeight() * size));
        return new Rect(left, top, left + width, top + height);
    }
}
