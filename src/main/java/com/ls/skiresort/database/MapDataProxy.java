/*
 * Tracks which map is selected, in memory only, and reads a map's lookup-table info and rows from
 * the map database. Each read opens the DAO's facade, makes one query and closes it in a finally
 * block, because the DAOs expect an open facade.
 */
package com.ls.skiresort.database;

import com.ls.database.ILAPIDBFacade;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.database.dao.MapTransformTableInfoDAO;
import com.ls.skiresort.database.dao.MapTransformTableRowDAO;
import com.ls.skiresort.domain.profile.ProfileContainer;
import com.ls.skiresort.model.xml.getmaptransformtable.MapTransformTableInfoVO;

import java.util.List;

/**
 * The maps' lookup tables, and which map the user looks at.
 */
public class MapDataProxy {

    private final MapTransformTableInfoDAO infoDao = new MapTransformTableInfoDAO();
    private final MapTransformTableRowDAO rowDao = new MapTransformTableRowDAO();
    /**
     * null means no explicit choice, and getSelectedMapId then works out a default each time it is
     * called.
     */
    private String selectedMapId;
    /**
     * Set only together with the map id, through setSelectedMapId.
     */
    private boolean selectedByUserLocation;

    /**
     * The chosen map, or else the first map that exists, or else the default map.
     */
    public String getSelectedMapId() {
        // An explicit choice wins; otherwise the first id from getAllExistedMapIds is used, or
        // DEFAULT_MAP_ID when that list is empty, and the result is not stored.
        if (selectedMapId != null) {
            return selectedMapId;
        }
        List<String> mapIds = Model.INSTANCE.getProfileProxy().getAllExistedMapIds();
        return mapIds.isEmpty() ? ProfileContainer.DEFAULT_MAP_ID : mapIds.get(0);
    }

    /**
     * A null id goes back to the default choice; theByUserLocation tells that the map is chosen
     * to show the user's position.
     */
    public void setSelectedMapId(String theMapId, boolean theByUserLocation) {
        this.selectedMapId = theMapId;
        this.selectedByUserLocation = theByUserLocation;
    }

    public boolean isSelectedByUserLocation() {
        return selectedByUserLocation;
    }

    public MapTransformTableInfoVO getMapTransformInfoForMap(String theMapId) {
        ILAPIDBFacade facade = infoDao.getFacade();
        // Opening before the query and closing in finally keeps the facade closed afterwards even
        // when getInfo throws or returns null.
        facade.open();
        try {
            return infoDao.getInfo(theMapId);
        } finally {
            facade.close();
        }
    }

    public byte[] getMapTransformRow(String theMapId, int theRow) {
        ILAPIDBFacade facade = rowDao.getFacade();
        facade.open();
        try {
            // The result is null when that map has no such row.
            return rowDao.getRow(theMapId, theRow);
        } finally {
            facade.close();
        }
    }
}
