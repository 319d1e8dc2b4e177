/*
 * Shared base for the resort report screens. It decides when opening the tab should start a
 * network refresh, and it supplies a background task that gathers all report data from the model
 * proxies in one pass. Subclasses run FetchReportDataTask, or a subclass of it, to read the
 * proxies off the main thread. They then read the collected values through its getters in their
 * own onPostExecute. The PullSettings report-screen flag is shared state: onTabOpen reads it and
 * onRefreshSuccess clears it.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.os.AsyncTask;

import com.ls.logger.L;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.domain.map.ResortMapProxy;
import com.ls.skiresort.domain.profile.Features;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.report.Forecast;
import com.ls.skiresort.domain.report.Report;
import com.ls.skiresort.domain.report.ReportsProxy;
import com.ls.skiresort.domain.report.XForecastProxy;
import com.ls.skiresort.ui.view.OperationsView;
import com.ls.skiresort.ui.view.WeatherConditionsView;
import com.ls.utils.NetworkHelper;

import java.util.List;

public abstract class ReportBaseFragment extends TabFragment {

    @Override
    public String onCreateTabTitle(Context c) {
        //no tab title
        return null;
    }

    @Override
    public void onTabOpen() {
        // A refresh runs only when both the base class and the global report-screen flag ask for
        // one. When offline, the user sees a message and no progress spinner starts.
        if (needToRefresh() && PullSettings.needRefreshReportScreen()) {
            if (!NetworkHelper.isOnline(getActivity())) {
                showNoInternetMessage();
            } else {
                showSwipeProgress();
                onRefresh();
            }
        }
    }

    @Override
    void onRefreshSuccess() {
        // Only an automatic refresh clears the flag, so later tab openings skip reloading. A
        // manual pull-to-refresh leaves the flag as it was.
        if(!isManualRefresh()){
            PullSettings.setRefreshReportScreen(false);
        }
    }

    /**
     * Static, so it keeps no link to a fragment; subclasses declared inside fragments add that
     * link. The fields are written in doInBackground and should be read only after it has
     * finished, for example in onPostExecute.
     */
    public static class FetchReportDataTask extends AsyncTask<Void, Void, Void>
    {
        /**
         * Set when the task object is built, so the logged load time also counts any wait before
         * the background work starts.
         */
        final long start = System.currentTimeMillis();
        private Profile.UnitsType serverUnits;
        private Profile.UnitsType unitsToConvert;
        private OperationsView.DataObject operationsData;
        private Features.ExpressPath expressPath;
        private String resortStatus;
        private Report report;
        private List<Forecast> forecastList;
        private WeatherConditionsView.DataObject weatherData;
        
        @Override
        protected Void doInBackground(Void... params)
        {
        	ResortMapProxy resortMapProxy = Model.INSTANCE.getResortMapProxy();
        	ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        	ReportsProxy reportsProxy = Model.INSTANCE.getReportsProxy();
        	XForecastProxy xForecastProxy = Model.INSTANCE.getXForecastProxy();
        	String resortId = Model.INSTANCE.getMapDataProxy().getSelectedMapId();
        	
        	//get units type from profile
            serverUnits = profileProxy.getProfile().getServerUnitsType();
            unitsToConvert = profileProxy.getProfile().getUnitsType();
            
            operationsData = resortMapProxy.getOperationsViewData();
            expressPath = profileProxy.getFeatures().getExpressPath();
            // The status is upper-cased using the default locale. A null status would throw here
            // and end the background work.
            resortStatus = reportsProxy.getResortStatus(resortId).toUpperCase();
            report = reportsProxy.getReport(resortId);
            forecastList = xForecastProxy.getForecast(resortId);

            weatherData = new WeatherConditionsView.DataObject();
            weatherData.serverUnits = serverUnits;
            weatherData.unitsToConvert = unitsToConvert;
            weatherData.report = report;
            // The first forecast entry is used as the current day. An empty list falls back to a
            // blank Forecast, so the conditions view always gets an object.
            weatherData.curDay = forecastList.size()>0?forecastList.get(0):new Forecast();
            
            L.i("Load time = " + (System.currentTimeMillis() - start));
            
            return null;
        }
        public Profile.UnitsType getServerUnits() {
            return serverUnits;
        }
        public Profile.UnitsType getUnitsToConvert() {
            return unitsToConvert;
        }
        public OperationsView.DataObject getOperationsData() {
            return operationsData;
        }
        public Features.ExpressPath getExpressPath() {
            return expressPath;
        }
        public String getResortStatus() {
            return resortStatus;
        }
        public Report getReport() {
            return report;
        }
        public List<Forecast> getForecastList() {
            return forecastList;
        }
        public WeatherConditionsView.DataObject getWeatherData() {
            return weatherData;
        }

    }

}
