/*
 * Hands out the stored webcams of every map, backed by a MediaDao bound to table_cameras. Saving
 * also stamps the "webcams" feed in UpdateTimes, and getLastUpdateTime reads that stamp back.
 */
package com.ls.skiresort.domain.camera;

import com.ls.skiresort.domain.MediaDao;
import com.ls.skiresort.domain.UpdateTimes;

import java.util.List;

/**
 * The stored webcams of every map.
 */
public class CamerasProxy {

    /**
     * The key in UpdateTimes under which this feed's save time is kept.
     */
    private static final String FEED = "webcams";

    private final MediaDao<Camera> dao = new MediaDao<Camera>() {
        @Override
        protected String getTableName() {
            return "table_cameras";
        }

        @Override
        protected Camera newInstance() {
            return new Camera();
        }
    };

    /**
     * Replaces the map's webcams with the given ones.
     */
    public void saveWithClearingOldData(String theMapId, List<Camera> theCameras) {
        dao.replace(theMapId, theCameras);
        // Stamped only after replace returns, so a save that throws leaves the previous time in
        // place.
        UpdateTimes.stamp(FEED);
    }

    public List<Camera> getAllCameras() {
        return dao.getAllItems();
    }

    public List<Camera> getAllCameras(String theMapId) {
        return dao.getItems(theMapId);
    }

    /**
     * null when none has the id.
     */
    public Camera getCamera(Long theId) {
        return dao.getItem(theId);
    }

    public long getLastUpdateTime() {
        // Before the first save this is the current time, so a fresh install reports the feed as
        // just updated.
        return UpdateTimes.get(FEED);
    }
}
