/*
 * Report screen variant whose own private InitTask and UpdateTask hide the ones from
 * ReportFragment. Because initReportViews and updateReportViews are overridden, these versions run
 * instead. The update fills the status bar from the Report object rather than the status string.
 * The init step reveals the content and calls onTabOpen itself, without going through
 * onInitializeExecuted or onUpdateExecuted.
 */
package com.ls.skiresort.ui.fragments;

import android.view.View;

import com.ls.skiresort.R;

public class ReportMthighFragment extends ReportFragment {

    @Override
    protected void initReportViews()
    {
        new InitTask().execute();
    }

    @Override
    protected void updateReportViews()
    {
        new UpdateTask().execute();
    }

    private class InitTask extends UpdateTask
    {
        @Override
        protected void onPostExecute(Void aVoid)
        {
            // Stops before filling or revealing anything if the view is already gone.
            if(getView()==null) return;
            super.onPostExecute(aVoid);

            getView().findViewById(R.id.pbLoading).setVisibility(View.GONE);
            getView().findViewById(R.id.swipeContainer).setVisibility(View.VISIBLE);
            onTabOpen();
        }
    }

    private class UpdateTask extends FetchReportDataTask
    {
        @Override
        protected void onPostExecute(Void aVoid)
        {
            if(getView()==null) return;

            mOperationsView.fillWidgets(getOperationsData(), getExpressPath());
            mStatusBar.fillWidgets(getReport());
            mWeatherForecastView.fillWidgets(getForecastList(),getServerUnits(),getUnitsToConvert());
            mWeatherConditionsView.fillWidgets(getWeatherData());
        }
    }
}
