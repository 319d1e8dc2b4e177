/*
 * Stand-in for the offline tiled map widget library (com.ls.widgets.map), which no registry
 * serves; written from its callers in this project.
 * The map is read from an assets folder: "map.xml" describes the image in the Deep Zoom form
 * (<Image Format=".."><Size Width=".." Height=".."/></Image>) and "map.<Format>" is the whole
 * image. Zoom level L shows the image at scale 2^(L - ceil(log2(max(width, height)))). The map
 * pans by drag, zooms by pinch or double tap, and reports taps with the objects they hit.
 */
package com.ls.widgets.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;

import com.ls.widgets.map.config.OfflineMapConfig;
import com.ls.widgets.map.events.MapScrolledEvent;
import com.ls.widgets.map.events.MapTouchedEvent;
import com.ls.widgets.map.events.ObjectTouchEvent;
import com.ls.widgets.map.interfaces.Layer;
import com.ls.widgets.map.interfaces.MapEventsListener;
import com.ls.widgets.map.interfaces.OnMapScrollListener;
import com.ls.widgets.map.interfaces.OnMapTouchListener;
import com.ls.widgets.map.model.MapLayer;
import com.ls.widgets.map.model.MapObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

public class MapWidget extends View {

    private static final int TOUCH_SLOP = 10;

    private final OfflineMapConfig config;
    private final Bitmap image;
    private final int fullLevel;
    private final List<MapLayer> layers = new ArrayList<MapLayer>();
    private final List<MapEventsListener> eventsListeners = new ArrayList<MapEventsListener>();
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;
    private int zoomLevel;
    private int minZoomLevel = Integer.MIN_VALUE;
    private int maxZoomLevel = Integer.MAX_VALUE;
    private OnMapTouchListener touchListener;
    private OnMapScrollListener scrollListener;

    public MapWidget(Context theContext, String theRootMapFolder, int theInitialZoom) {
        super(theContext);
        String format = "png";
        int width = 1;
        int height = 1;
        try {
            InputStream in = theContext.getAssets().open(theRootMapFolder + "map.xml");
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            in.close();
            Element imageElement = document.getDocumentElement();
            Element size = (Element) imageElement.getElementsByTagName("Size").item(0);
            format = imageElement.getAttribute("Format");
            width = Integer.parseInt(size.getAttribute("Width"));
            height = Integer.parseInt(size.getAttribute("Height"));
        } catch (Exception e) {
            throw new IllegalArgumentException("No map descriptor in " + theRootMapFolder, e);
        }
        Bitmap bitmap = null;
        try {
            InputStream in = theContext.getAssets().open(theRootMapFolder + "map." + format);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            bitmap = null;
        }
        image = bitmap;
        config = new OfflineMapConfig(width, height);
        fullLevel = (int) Math.ceil(Math.log(Math.max(width, height)) / Math.log(2));
        zoomLevel = theInitialZoom;
        gestures = new GestureDetector(theContext, new Gestures());
        scaleGestures = new ScaleGestureDetector(theContext, new Pinch());
    }

    public OfflineMapConfig getConfig() {
        return config;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public void setMinZoomLevel(int theLevel) {
        minZoomLevel = theLevel;
        setZoomLevel(zoomLevel);
    }

    public void setMaxZoomLevel(int theLevel) {
        maxZoomLevel = theLevel;
        setZoomLevel(zoomLevel);
    }

    /**
     * Image pixels per map pixel at the current zoom.
     */
    public float getScale() {
        return (float) Math.pow(2, zoomLevel - fullLevel);
    }

    public int getMapWidth() {
        return Math.round(config.getImageWidth() * getScale());
    }

    public int getMapHeight() {
        return Math.round(config.getImageHeight() * getScale());
    }

    public MapLayer createLayer(long theId) {
        MapLayer layer = new MapLayer(theId);
        layers.add(layer);
        return layer;
    }

    public int getLayerCount() {
        return layers.size();
    }

    public Layer getLayer(int theIndex) {
        return layers.get(theIndex);
    }

    public void setOnMapTouchListener(OnMapTouchListener theListener) {
        touchListener = theListener;
    }

    public void setOnMapScrolledListener(OnMapScrollListener theListener) {
        scrollListener = theListener;
    }

    public void addMapEventsListener(MapEventsListener theListener) {
        if (theListener != null) {
            eventsListeners.add(theListener);
        }
    }

    public void removeMapEventsListener(MapEventsListener theListener) {
        eventsListeners.remove(theListener);
    }

    /**
     * Scrolls to the given scroll position, as getScrollX/Y gave it.
     */
    public void jumpTo(int theScrollX, int theScrollY) {
        scrollTo(theScrollX, theScrollY);
        clampScroll();
    }

    /**
     * Centres the view on a point of the full map image.
     */
    public void scrollMapTo(int theMapX, int theMapY) {
        scrollTo(Math.round(theMapX * getScale()) - getWidth() / 2, Math.round(theMapY * getScale()) - getHeight() / 2);
        clampScroll();
        invalidate();
    }

    public void centerMap() {
        scrollMapTo(config.getImageWidth() / 2, config.getImageHeight() / 2);
    }

    private void setZoomLevel(int theLevel) {
        int level = Math.max(minZoomLevel, Math.min(maxZoomLevel, theLevel));
        if (level == zoomLevel) {
            return;
        }
        boolean in = level > zoomLevel;
        for (MapEventsListener listener : eventsListeners) {
            if (in) {
                listener.onPreZoomIn();
            } else {
                listener.onPreZoomOut();
            }
        }
        float centerX = (getScrollX() + getWidth() / 2f) / getScale();
        float centerY = (getScrollY() + getHeight() / 2f) / getScale();
        zoomLevel = level;
        scrollMapTo(Math.round(centerX), Math.round(centerY));
        for (MapEventsListener listener : eventsListeners) {
            if (in) {
                listener.onPostZoomIn();
            } else {
                listener.onPostZoomOut();
            }
        }
    }

    @Override
    protected void onSizeChanged(int theWidth, int theHeight, int theOldWidth, int theOldHeight) {
        super.onSizeChanged(theWidth, theHeight, theOldWidth, theOldHeight);
        clampScroll();
    }

    private void clampScroll() {
        if (getWidth() == 0) {
            return;
        }
        int x = Math.max(0, Math.min(getScrollX(), getMapWidth() - getWidth()));
        int y = Math.max(0, Math.min(getScrollY(), getMapHeight() - getHeight()));
        scrollTo(x, y);
    }

    /**
     * Nothing here draws zoom buttons, because config's isZoomBtnsVisible is never read; the
     * library's widget shows them unless they are hidden.
     */
    @Override
    protected void onDraw(Canvas theCanvas) {
        super.onDraw(theCanvas);
        float scale = getScale();
        if (image != null) {
            theCanvas.drawBitmap(image, null, new Rect(0, 0, getMapWidth(), getMapHeight()), null);
        }
        for (MapLayer layer : layers) {
            if (!layer.isVisible()) {
                continue;
            }
            for (MapObject object : layer.getMapObjects()) {
                Rect bounds = object.getBounds(scale, 0, 0);
                object.getDrawable().setBounds(bounds);
                object.getDrawable().draw(theCanvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent theEvent) {
        if (config.isPinchZoomEnabled()) {
            scaleGestures.onTouchEvent(theEvent);
        }
        gestures.onTouchEvent(theEvent);
        if (theEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            disallowParentIntercept(true);
        }
        return true;
    }

    private void disallowParentIntercept(boolean theDisallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(theDisallow);
        }
    }

    private MapTouchedEvent touchEvent(int theScreenX, int theScreenY) {
        float scale = getScale();
        Rect tap = new Rect(theScreenX - TOUCH_SLOP, theScreenY - TOUCH_SLOP, theScreenX + TOUCH_SLOP, theScreenY + TOUCH_SLOP);
        ArrayList<ObjectTouchEvent> touched = new ArrayList<ObjectTouchEvent>();
        for (int i = layers.size() - 1; i >= 0; i--) {
            MapLayer layer = layers.get(i);
            if (!layer.isVisible()) {
                continue;
            }
            List<MapObject> objects = layer.getMapObjects();
            for (int j = objects.size() - 1; j >= 0; j--) {
                MapObject object = objects.get(j);
                if (object.isTouchable() && Rect.intersects(tap, object.getBounds(scale, getScrollX(), getScrollY()))) {
                    touched.add(new ObjectTouchEvent(layer.getId(), object.getId()));
                }
            }
        }
        return new MapTouchedEvent(touched, Math.round((theScreenX + getScrollX()) / scale),
                Math.round((theScreenY + getScrollY()) / scale), theScreenX, theScreenY);
    }

    private class Gestures extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent theEvent) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent theFirst, MotionEvent theSecond, float theDistanceX, float theDistanceY) {
            int oldX = getScrollX();
            int oldY = getScrollY();
            scrollBy(Math.round(theDistanceX), Math.round(theDistanceY));
            clampScroll();
            if (oldX == getScrollX() && Math.abs(theDistanceX) > Math.abs(theDistanceY)) {
                // At the map's edge: the pager may take the drag.
                disallowParentIntercept(false);
            }
            if (scrollListener != null && (oldX != getScrollX() || oldY != getScrollY())) {
                scrollListener.onScrolledEvent(MapWidget.this, new MapScrolledEvent(oldX - getScrollX(), oldY - getScrollY()));
            }
            invalidate();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent theEvent) {
            if (touchListener != null) {
                touchListener.onTouch(MapWidget.this, touchEvent(Math.round(theEvent.getX()), Math.round(theEvent.getY())));
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent theEvent) {
            setZoomLevel(zoomLevel + 1);
            return true;
        }
    }

    private class Pinch extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        private float factor = 1f;

        @Override
        public boolean onScaleBegin(ScaleGestureDetector theDetector) {
            factor = 1f;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector theDetector) {
            factor *= theDetector.getScaleFactor();
            if (factor > 1.5f) {
                setZoomLevel(zoomLevel + 1);
                factor = 1f;
            } else if (factor < 0.67f) {
                setZoomLevel(zoomLevel - 1);
                factor = 1f;
            }
            return true;
        }
    }
}
