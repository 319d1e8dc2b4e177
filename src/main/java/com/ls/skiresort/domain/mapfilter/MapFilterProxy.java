/*
 * Layer states are keyed in filter_id by their LAYERS ordinal. All reads and writes go through
 * states(), which loads a map's rows once and keeps them in cache until clearFilters or
 * setDefaultFilterValues empties it. getFilterState falls back to DEFAULT_ON for layers with no
 * entry, and updateFilterState changes only memory. updateFilters writes every cached state back
 * through save's update-or-insert. Every public method is synchronized on the instance, and only
 * they reach states(), so cache is never read and changed from two threads at once.
 */
package com.ls.skiresort.domain.mapfilter;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.MainDatabaseInfo;
import com.ls.skiresort.ui.multimaps.MapPagerAdapter.LAYERS;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Which layers each map shows, stored in table_map_filter (one row per map and layer). The states
 * are cached in memory, written back by updateFilters and dropped from memory by clearFilters.
 */
public class MapFilterProxy {

    private static final String TABLE = "table_map_filter";

    /** Shown unless the user hides them: the lifts and every trail difficulty. */
    private static final EnumSet<LAYERS> DEFAULT_ON = EnumSet.of(LAYERS.LIFTS, LAYERS.NOVICE, LAYERS.ADVANCED_NOVICE,
            LAYERS.INTERMEDIATE, LAYERS.ADVANCED_INTERMEDIATE, LAYERS.ADVANCED, LAYERS.EXPERT);

    /**
     * Maps a map id to the layer states loaded or set since the last clear.
     */
    private final Map<String, Map<LAYERS, Boolean>> cache = new HashMap<String, Map<LAYERS, Boolean>>();

    public synchronized boolean getFilterState(String theMapId, LAYERS theLayer) {
        Map<LAYERS, Boolean> states = states(theMapId);
        Boolean state = states.get(theLayer);
        // Example: a map with no rows returns true for LAYERS.LIFTS and false for any layer
        // outside DEFAULT_ON.
        return state != null ? state : DEFAULT_ON.contains(theLayer);
    }

    public synchronized void updateFilterState(String theMapId, LAYERS theLayer, boolean theChecked) {
        // Nothing reaches the database until updateFilters runs. Calling clearFilters before that
        // drops the change.
        states(theMapId).put(theLayer, theChecked);
    }

    /**
     * Writes the cached states to the database.
     */
    public synchronized void updateFilters() {
        ILAPIDBFacade facade = facade();
        facade.open();
        try {
            facade.beginTransactions();
            try {
                for (Map.Entry<String, Map<LAYERS, Boolean>> map : cache.entrySet()) {
                    for (Map.Entry<LAYERS, Boolean> state : map.getValue().entrySet()) {
                        save(facade, map.getKey(), state.getKey(), state.getValue());
                    }
                }
                // This is reached only when every save returned. An exception skips it, and the
                // finally blocks still end the transaction and close the facade.
                facade.setTransactionSuccesfull();
            } finally {
                facade.endTransactions();
            }
        } finally {
            facade.close();
        }
    }

    public synchronized void clearFilters() {
        cache.clear();
    }

    /**
     * Stores the default state of every layer of every map.
     */
    public synchronized void setDefaultFilterValues() {
        // The cache is emptied first, so later reads load the rows written below instead of older
        // in-memory states.
        cache.clear();
        ILAPIDBFacade facade = facade();
        facade.open();
        try {
            facade.beginTransactions();
            try {
                facade.delete(TABLE, null);
                for (String mapId : Model.INSTANCE.getProfileProxy().getAllExistedMapIds()) {
                    for (LAYERS layer : LAYERS.values()) {
                        save(facade, mapId, layer, DEFAULT_ON.contains(layer));
                    }
                }
                facade.setTransactionSuccesfull();
            } finally {
                facade.endTransactions();
            }
        } finally {
            facade.close();
        }
    }

    private Map<LAYERS, Boolean> states(String theMapId) {
        Map<LAYERS, Boolean> states = cache.get(theMapId);
        if (states == null) {
            states = new HashMap<LAYERS, Boolean>();
            ILAPIDBFacade facade = facade();
            facade.open();
            try {
                Cursor cursor = facade.query("SELECT filter_id, checked FROM " + TABLE + " WHERE map_id = ?", new String[] {theMapId});
                while (cursor.moveToNext()) {
                    int ordinal = cursor.getInt(0);
                    // filter_id holds the ordinal, so reordering LAYERS changes which layer a
                    // stored row refers to. An ordinal outside the enum's range is skipped rather
                    // than causing a crash.
                    if (ordinal >= 0 && ordinal < LAYERS.values().length) {
                        states.put(LAYERS.values()[ordinal], cursor.getInt(1) != 0);
                    }
                }
                cursor.close();
            } finally {
                facade.close();
            }
            // The states are cached even when empty, so a map with no rows is queried only once
            // until the next clear.
            cache.put(theMapId, states);
        }
        return states;
    }

    private static void save(ILAPIDBFacade theFacade, String theMapId, LAYERS theLayer, boolean theChecked) {
        String[] args = {theMapId, Integer.toString(theLayer.ordinal())};
        ContentValues values = new ContentValues();
        values.put("map_id", theMapId);
        values.put("filter_id", theLayer.ordinal());
        values.put("checked", theChecked ? 1 : 0);
        // Updating before inserting keeps a single row per map and layer. When update reports zero
        // rows, as for a new map, the row is inserted. Example: map "A" with ordinal 2 updates the
        // row where map_id is "A" and filter_id is "2".
        if (theFacade.update(TABLE, "map_id = ? AND filter_id = ?", args, values) == 0) {
            theFacade.insert(TABLE, values);
        }
    }

    private static ILAPIDBFacade facade() {
        return LAPIDBRegister.getInstance().lookup(MainDatabaseInfo.DATABASE_NAME);
    }
}
