/*
 * Collects recorded fixes in memory and writes them through LightLocationDao in one transaction
 * whenever BATCH_SIZE are held, or when flush is called. Both methods synchronize on the buffer,
 * so adds and writes from different threads do not interleave.
 */
package com.ls.skiresort.domain.tracerecord.database;

import com.ls.database.ILAPIDBFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps recorded fixes in memory and writes them to the database in batches.
 */
public class LocationsBuffer {

    /**
     * The twentieth held fix triggers a write of all twenty.
     */
    private static final int BATCH_SIZE = 20;

    private final LightLocationDao dao = new LightLocationDao();
    private final List<LightLocationVO> locations = new ArrayList<LightLocationVO>();

    public synchronized void addLocation(ExtendedLocationVO theLocation) {
        locations.add(theLocation);
        // flush is synchronized on the same buffer, so calling it from here re-enters the lock
        // this thread already holds.
        if (locations.size() >= BATCH_SIZE) {
            flush();
        }
    }

    /**
     * Writes the kept fixes in one transaction.
     */
    public synchronized void flush() {
        // With nothing held, the facade is not opened at all.
        if (locations.isEmpty()) {
            return;
        }
        ILAPIDBFacade facade = dao.getFacade();
        facade.open();
        try {
            facade.beginTransactions();
            try {
                dao.saveData(locations);
                facade.setTransactionSuccesfull();
            } finally {
                facade.endTransactions();
            }
            // The list is cleared only when the transaction block finished without throwing, so
            // fixes from a failed write stay held for the next flush.
            locations.clear();
        } finally {
            facade.close();
        }
    }
}
