/*
 * Gives the app one entry point for resort map data. It creates LiftDao, TrailDao and
 * DefinedAreaDao on demand, looks up the facade by the DAO's database name and wraps reads and
 * writes in open and close. update writes a whole ResortMap for one map id in a single
 * transaction, and getResortMap reads the same three lists back by map id. Small settings live
 * separately in the private SharedPreferences file named by KEY.
 */
package com.ls.skiresort.domain.map;

import android.content.Context;
import android.content.SharedPreferences;

import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;
import com.ls.requests.vo.DetailVO;
import com.ls.skiresort.App;
import com.ls.skiresort.comparator.AreaTitlesComparator;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Features;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.ui.view.OperationsView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;

public class ResortMapProxy {
    private static final String KEY = "resort-M-map";
    private static final String MAP_TUTORIALS = "map_tutorials";
    private static final String REPORT_PAL_SUB_CAT = "reportPalSubCat_";

    /**
     * Copies the areas into a TreeMap ordered by an AreaTitlesComparator built from the profile's
     * defined-area sorting order, so iteration follows that order. The input map is not modified.
     */
    public Map<String, List<DetailVO>> sortTitles(Map<String, List<DetailVO>> collection) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        List<String> definedAreasSortingOrder = profileProxy.getDefinedAreasSortingOrder();
        Map<String, List<DetailVO>> sortedCollection = new TreeMap<>(new AreaTitlesComparator(definedAreasSortingOrder));
        sortedCollection.putAll(collection);
        return sortedCollection;
    }

    @NotNull
    public OperationsView.DataObject getOperationsViewData() {
        LiftDao liftDao = new LiftDao();
        return liftDao.selectOperationsViewData();
    }

    /**
     * LiftDao.getLifts does not open the database, so the facade is opened here and closed in
     * finally, even if the query throws.
     */
    public List<Lift> getLifts() {
        List<Lift> result = new ArrayList<>();
        LiftDao liftDao = new LiftDao();
        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(liftDao.getDatabaseName());
        try {
            facade.open();
            result.addAll(liftDao.getLifts());
        } finally {
            facade.close();
        }
        return result;
    }

    public List<Trail> getTrails() {
        TrailDao trailDao = new TrailDao();
        return trailDao.getTrails();
    }

    public List<Trail> getParks() {
        TrailDao trailDao = new TrailDao();
        return trailDao.getParks();
    }

    public List<DefinedAreaVO> getDefinedAreas() {
        List<DefinedAreaVO> result = new ArrayList<>();
        DefinedAreaDao definedAreaDao = new DefinedAreaDao();
        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(definedAreaDao.getDatabaseName());
        try {
            facade.open();
            result.addAll(definedAreaDao.getDefinedAreas());
        } finally {
            facade.close();
        }
        return result;
    }

    /**
     * One facade, looked up by LiftDao's database name, stays open while all three DAOs read rows
     * for theMapId. A list stays empty when the map has no rows of that kind.
     */
    public ResortMap getResortMap(String theMapId) {
        ResortMap result = new ResortMap();
        LiftDao liftDao = new LiftDao();
        TrailDao trailDao = new TrailDao();
        DefinedAreaDao definedAreaDao = new DefinedAreaDao();
        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(liftDao.getDatabaseName());
        try {
            facade.open();
            List<Lift> liftList = liftDao.getLifts(theMapId);
            result.lifts.addAll(liftList);
            List<Trail> trailList = trailDao.getTrails(theMapId);
            result.trails.addAll(trailList);
            List<DefinedAreaVO> defAreaList = definedAreaDao.getDefinedAreas(theMapId);
            result.definedAreas.addAll(defAreaList);
        } finally {
            facade.close();
        }
        return result;
    }

    /**
     * Returns null when no lift has that id. The return inside try still runs the finally block
     * that closes the facade.
     */
    public Lift getLift(long theId) {
        LiftDao liftDao = new LiftDao();
        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(liftDao.getDatabaseName());
        try {
            facade.open();
            return liftDao.getDefinedArea(theId);
        } finally {
            facade.close();
        }
    }

    public Trail getTrail(long theId) {
        TrailDao trailDao = new TrailDao();
        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(trailDao.getDatabaseName());
        try {
            facade.open();
            return trailDao.getDefinedArea(theId);
        } finally {
            facade.close();
        }
    }

    /**
     * Lifts and trails are upserted by heading and map id, so rows absent from theResortMap stay
     * in place, whereas defined areas for mapId are deleted and reinserted. Feature fa values are
     * written last, so they override the fa written from theResortMap trails. They match trails by
     * heading on every map.
     */
    public void update(String mapId, ResortMap theResortMap) {
        LiftDao liftDao = new LiftDao();
        TrailDao trailDao = new TrailDao();
        DefinedAreaDao definedAreaDao = new DefinedAreaDao();
        Features features = Model.INSTANCE.getProfileProxy().getFeatures();
        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(liftDao.getDatabaseName());
        try {
            facade.open();
            facade.beginTransactions();
            List<Lift> liftList = theResortMap.lifts;
            liftDao.updateData(mapId, liftList);
            List<Trail> trailList = theResortMap.trails;
            trailDao.updateData(mapId, trailList);
            List<DefinedAreaVO> defAreaList = theResortMap.definedAreas;
            definedAreaDao.clearData(mapId);
            for (DefinedAreaVO obj : defAreaList) {
                obj.setMapId(mapId);
                definedAreaDao.saveData(obj);
            }
            List<Features.TrailsFa.Data> data = features.getTrailsFa().getData();
            for(Features.TrailsFa.Data obj : data){
                trailDao.update(obj);
            }
            // Reached only when every write succeeded. If anything throws, endTransactions in
            // finally runs without this mark.
            facade.setTransactionSuccesfull();

        } finally {
            facade.endTransactions();
            facade.close();
        }
    }

    /**
     * Wipes every value in the KEY file, including the tutorial flag and all per-map report
     * sub-categories.
     */
    public void clear() {
        SharedPreferences.Editor editor = App.getContext().getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Keys are per map: map id 12 reads reportPalSubCat_12. Returns 0 until a value is set.
     */
    public static int getReportPalSubCat(String theMapId) {
        SharedPreferences prefs = App.getContext().getSharedPreferences(KEY, Context.MODE_PRIVATE);
        return prefs.getInt(REPORT_PAL_SUB_CAT + theMapId, 0);
    }

    public static void setReportPalSubCat(String theMapId, int reportPalSubCat) {
        SharedPreferences.Editor editor = App.getContext().getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
        editor.putInt(REPORT_PAL_SUB_CAT + theMapId, reportPalSubCat);
        editor.commit();
    }

    /**
     * commit writes synchronously, so the flag is stored before this returns.
     */
    public static void setMapTutorialShowed(boolean param) {
        SharedPreferences.Editor editor = App.getContext().getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
        editor.putBoolean(MAP_TUTORIALS, param);
        editor.commit();
    }

    /**
     * Defaults to false, so after clear() the tutorial counts as not shown.
     */
    public static boolean isMapTutorialShowed() {
        return App.getContext().getSharedPreferences(KEY, Context.MODE_PRIVATE).getBoolean(MAP_TUTORIALS, false);
    }
}
