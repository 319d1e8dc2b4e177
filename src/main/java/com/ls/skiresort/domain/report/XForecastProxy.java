/*
 * Wraps XForecastDao so callers can delete, replace or read a map's forecast entries. Each method
 * looks up the trail_tap facade, opens it and closes it in finally; only save also runs a
 * transaction.
 */
package com.ls.skiresort.domain.report;

import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;

import java.util.ArrayList;
import java.util.List;

public class XForecastProxy {

    public XForecastProxy() {

    }

    public void delete(String theMapId) {
        XForecastDao xForecastDao = new XForecastDao();
        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(xForecastDao.getDatabaseName());

        try {
            facade.open();
            // Runs without a transaction, as a single delete call.
            xForecastDao.clearData(theMapId);
        } finally {
            facade.close();
        }
    }

    public void save(String theMapId, List<Forecast> theList) {
        XForecastDao xForecastDao = new XForecastDao();
        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(xForecastDao.getDatabaseName());

        try {
            facade.open();
            facade.beginTransactions();

            // An empty list leaves the stored forecast untouched, unlike ReportsProxy.save, which
            // clears first regardless; the transaction is still begun and marked successful.
            if (theList.size() > 0) {
                xForecastDao.clearData(theMapId);

                for (Forecast obj: theList) {
                    // Sets mapId on the caller's Forecast objects before each insert.
                    obj.setMapId(theMapId);
                    xForecastDao.saveData(obj);
                }
            }
            facade.setTransactionSuccesfull();
        } finally {
            facade.endTransactions();
            facade.close();
        }
    }

    public List<Forecast> getForecast(String theMapId) {
        List<Forecast> result = new ArrayList<Forecast>();

        XForecastDao xForecastDao = new XForecastDao();
        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(xForecastDao.getDatabaseName());

        try {
            facade.open();
            result = xForecastDao.getAll(theMapId);
        } finally {
            facade.close();
        }

        return result;
    }

}
