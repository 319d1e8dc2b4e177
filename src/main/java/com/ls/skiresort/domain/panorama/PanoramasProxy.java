/*
 * Reads and replaces panoramas through a MediaDao bound to table_panoramas. After each save it
 * calls UpdateTimes.stamp under the "panoramas" key.
 */
package com.ls.skiresort.domain.panorama;

import com.ls.skiresort.domain.MediaDao;
import com.ls.skiresort.domain.UpdateTimes;

import java.util.List;

/**
 * The stored panoramas of every map.
 */
public class PanoramasProxy {

    private static final String FEED = "panoramas";

    /**
     * The anonymous subclass supplies only the table name and the instance type.
     */
    private final MediaDao<Panorama> dao = new MediaDao<Panorama>() {
        @Override
        protected String getTableName() {
            return "table_panoramas";
        }

        @Override
        protected Panorama newInstance() {
            return new Panorama();
        }
    };

    /**
     * Replaces the map's panoramas with the given ones.
     */
    public void save(String theMapId, List<Panorama> thePanoramas) {
        dao.replace(theMapId, thePanoramas);
        // This runs only after replace returns, so a failed replace leaves the time unstamped.
        UpdateTimes.stamp(FEED);
    }

    public List<Panorama> getAllPanoramas(String theMapId) {
        return dao.getItems(theMapId);
    }

    /**
     * null when none has the id.
     */
    public Panorama getPanorama(Long theId) {
        return dao.getItem(theId);
    }
}
