/*
 * Reads and replaces photos through a MediaDao bound to table_photos, and keeps their update time
 * under the "photos" key. save stamps that key and getLastUpdateTime reads it.
 */
package com.ls.skiresort.domain.photo;

import com.ls.skiresort.domain.MediaDao;
import com.ls.skiresort.domain.UpdateTimes;

import java.util.List;

/**
 * The stored photos of every map.
 */
public class PhotosProxy {

    private static final String FEED = "photos";

    /**
     * The anonymous subclass supplies only the table name and the instance type.
     */
    private final MediaDao<Photo> dao = new MediaDao<Photo>() {
        @Override
        protected String getTableName() {
            return "table_photos";
        }

        @Override
        protected Photo newInstance() {
            return new Photo();
        }
    };

    /**
     * Replaces the map's photos with the given ones.
     */
    public void save(String theMapId, List<Photo> thePhotos) {
        dao.replace(theMapId, thePhotos);
        // The time is stamped only after replace returns, so getLastUpdateTime does not move for a
        // failed save.
        UpdateTimes.stamp(FEED);
    }

    /**
     * Returns the photos of every map. The overload below returns one map's photos.
     */
    public List<Photo> getAllPhotos() {
        return dao.getAllItems();
    }

    public List<Photo> getAllPhotos(String theMapId) {
        return dao.getItems(theMapId);
    }

    /**
     * null when none has the id.
     */
    public Photo getPhoto(Long theId) {
        return dao.getItem(theId);
    }

    public long getLastUpdateTime() {
        return UpdateTimes.get(FEED);
    }
}
