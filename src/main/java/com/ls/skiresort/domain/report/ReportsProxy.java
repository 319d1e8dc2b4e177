/*
 * Gives the app one place to read and replace a map's snow reports and to keep two per-map text
 * values, operating hours and resort status. Report access looks up the trail_tap facade through
 * LAPIDBRegister, opens it, runs a ReportsDao call and closes it in finally, so each call opens
 * and closes the database on its own. Hours and status live in SharedPreferences instead, under
 * keys made of a prefix and the map id.
 */
package com.ls.skiresort.domain.report;

import android.content.SharedPreferences;

import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;
import com.ls.skiresort.App;
import com.ls.skiresort.domain.profile.LocalConfig;

import java.util.ArrayList;
import java.util.List;

public class ReportsProxy {

    private final SharedPreferences settings;

    public ReportsProxy() {
        // Mode 0 is Context.MODE_PRIVATE.
        settings = App.getContext().getSharedPreferences(PREFS_NAME, 0);
    }

    /**
     * Returns null when the map has no reports; for the HOMEWOOD resort type it prefers the report
     * named "Upper Mountain", and otherwise, or when none matches, takes the first row returned.
     */
    public Report getReport(String mapId) {
        Report result = null;

        final List<Report> reportsList = this.getReports(mapId);
        if (!reportsList.isEmpty()) {
            if (LocalConfig.ResortType.HOMEWOOD.equals(LocalConfig.getResortType())) {
                for (final Report report : reportsList) {
                    if ("Upper Mountain".equals(report.getName())) {
                        result = report;
                        break;
                    }
                }
            }

            if (result == null) {
                result = reportsList.get(0);  // use the first report in the list
            }
        }

        return result;
    }

    public void save(String mapId, List<Report> theList) {
        ReportsDao reportsDao = new ReportsDao();
        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(reportsDao.getDatabaseName());

        try {
            facade.open();
            // Clearing and inserting run in one transaction that is marked successful only after
            // every report is saved, so an exception skips that mark while the finally block still
            // ends the transaction and closes the facade.
            facade.beginTransactions();

            // An empty list still clears the map's existing reports.
            reportsDao.clearData(mapId);

            for (Report obj: theList) {
                // Overwrites mapId on the caller's own Report objects.
                obj.setMapId(mapId);
                reportsDao.saveData(obj);
            }

            facade.setTransactionSuccesfull();
        } finally {
            facade.endTransactions();
            facade.close();
        }
    }

    public List<Report> getReports(String theMapId, String theReportName) {
        List<Report> result = new ArrayList<Report>();

        ReportsDao reportsDao = new ReportsDao();
        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(reportsDao.getDatabaseName());

        try {
            facade.open();
            result = reportsDao.getReports(theMapId, theReportName);
        } finally {
            facade.close();
        }

        return result;
    }

    public List<Report> getReports(String theMapId) {
        List<Report> result = new ArrayList<Report>();

        ReportsDao reportsDao = new ReportsDao();
        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(reportsDao.getDatabaseName());

        try {
            facade.open();
            result = reportsDao.getReports(theMapId);
        } finally {
            facade.close();
        }

        return result;
    }

    public void setOperatingHours(String mapId, String theOperatingHours) {
        SharedPreferences.Editor mEditor = settings.edit();
        mEditor.putString(PREF_OPERATING_HOURS + mapId, theOperatingHours);
        // commit writes synchronously; its boolean result is ignored.
        mEditor.commit();
    }

    public void setResortStatus(String mapId, String theResortStatus){
        SharedPreferences.Editor mEditor = settings.edit();
        mEditor.putString(PREF_RESORT_STATUS + mapId, theResortStatus);
        mEditor.commit();
    }

    public String getOperatingHours(String mapId) {
        // Returns "-" when nothing was stored for this map; for map 42 the key is
        // operatingHours_42.
        String value = settings.getString(PREF_OPERATING_HOURS + mapId, "-");
        return value;
    }

    public String getResortStatus(String mapId) {
        String value = settings.getString(PREF_RESORT_STATUS + mapId, "-");
        return value;
    }

    private static final String PREF_OPERATING_HOURS = "operatingHours_";
    private static final String PREF_RESORT_STATUS = "resortStatus_";
    public static final String PREFS_NAME = "preferences.Reports.Prefs";

}
