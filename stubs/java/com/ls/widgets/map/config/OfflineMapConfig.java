/*
 * Stand-in for the offline tiled map widget library (com.ls.widgets.map), which no registry
 * serves; written from its callers in this project.
 * The map's full image size and its zoom controls.
 */
package com.ls.widgets.map.config;

public class OfflineMapConfig {

    private final int imageWidth;
    private final int imageHeight;
    private boolean zoomBtnsVisible = true;
    private boolean pinchZoomEnabled = true;

    public OfflineMapConfig(int theImageWidth, int theImageHeight) {
        this.imageWidth = theImageWidth;
        this.imageHeight = theImageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public boolean isZoomBtnsVisible() {
        return zoomBtnsVisible;
    }

    /**
     * Has no effect in this stub, since MapWidget never reads the flag.
     */
    public void setZoomBtnsVisible(boolean theVisible) {
        this.zoomBtnsVisible = theVisible;
    }

    public boolean isPinchZoomEnabled() {
        return pinchZoomEnabled;
    }

    public void setPinchZoomEnabled(boolean theEnabled) {
        this.pinchZoomEnabled = theEnabled;
    }
}
