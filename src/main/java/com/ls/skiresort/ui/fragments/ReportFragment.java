/*
 * Standard report screen showing a status bar, operations, current conditions and a forecast, all
 * filled from one background fetch. When the activity is created, the widgets get the profile
 * accent color and InitTask loads data. When that task ends, the loading indicator is swapped for
 * the content and onTabOpen may start a network refresh. A successful refresh runs an Agent to
 * update conditions, and when it completes UpdateTask re-reads the proxies and refills the views.
 * Subclasses hook in through initReportViews, updateReportViews, onInitializeExecuted and
 * onUpdateExecuted.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ls.logger.L;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.ui.utils.SwipeRefresher;
import com.ls.skiresort.ui.view.OperationsView;
import com.ls.skiresort.ui.view.StatusBarView;
import com.ls.skiresort.ui.view.WeatherConditionsView;
import com.ls.skiresort.ui.view.WeatherForecastView;
import com.ls.trailtap.ws.common.Agent;

public class ReportFragment extends ReportBaseFragment
{
    protected StatusBarView mStatusBar;
    protected OperationsView mOperationsView;
    protected WeatherConditionsView mWeatherConditionsView;
    protected WeatherForecastView mWeatherForecastView;

    @Override
    public String onCreateTabTitle(Context c)
    {
        return null;
    }

    @Override
    public View onCreateRootView(LayoutInflater theInflater, ViewGroup theContainer, Bundle theSavedInstanceState)
    {
        // Only the views are looked up here. They stay empty until onActivityCreated colors them
        // and the first task fills them.
        View rootView = theInflater.inflate(R.layout.fragment_view_report, theContainer, false);
        mStatusBar = (StatusBarView)rootView.findViewById(R.id.statusBar);
        mOperationsView = (OperationsView)rootView.findViewById(R.id.operations);
        mWeatherConditionsView = (WeatherConditionsView)rootView.findViewById(R.id.weather_conditions_layout);
        mWeatherForecastView = (WeatherForecastView)rootView.findViewById(R.id.weatherForecast);

        return rootView;
    }

    @Override
    public View onCreateSwipingView(LayoutInflater theInflater, ViewGroup theContainer, Bundle theSavedInstanceState)
    {
        return null;
    }

    @Override
    public SwipeRefresher onCreateSwipeRefresher(View theRootView)
    {
        SwipeRefresher refresher = new SwipeRefresher((SwipeRefreshLayout) theRootView.findViewById(R.id.swipeContainer), this);
        refresher.initSwipeOptions();
        return refresher;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) 
    {
        super.onActivityCreated(savedInstanceState);
        final long start = System.currentTimeMillis();
        
        // The widgets get the accent color before initReportViews starts the first data load.
        int color = Model.INSTANCE.getProfileProxy().getAccentColor();
        mOperationsView.initWidgets(color);
        mWeatherConditionsView.initWidgets(color);
        mWeatherForecastView.initWidgets(color);
        
        initReportViews();

        L.i("Initialization time = " + (System.currentTimeMillis() - start));
    }
    
    protected void initReportViews()
    {
        new InitTask().execute();        
    }    

    protected void updateReportViews()
    {
        new UpdateTask().execute();        
    }    

///////////////////////////////////////////////////////////////////////////
// Refresh implementation
///////////////////////////////////////////////////////////////////////////
    @Override
    void onRefreshSuccess()
    {
        super.onRefreshSuccess();
        // After the base class has handled the refresh flag, a new conditions load starts.
        callRefresh();
    }
 
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        cancelDataLoading();
    }
    
    
    // reload data
    private Agent mDataLoader;
    private void callRefresh()
    {
        // Any earlier loader is cancelled first, so only the newest Agent can update the views.
        cancelDataLoading();
        mDataLoader = new Agent() {
            @Override
            protected void onPostExecute(Boolean aIsSuccessful) 
            {
                // The fragment may be detached by the time loading ends; if so, nothing is
                // touched. The success flag is ignored, so the views are re-read from the proxies
                // either way.
                if(getActivity()==null) return;
                
                hideSwipeProgress();
                updateReportViews();
            }
        };
        mDataLoader.setState(Agent.STATE_UPDATE_CONDITIONS);
        mDataLoader.execute();
    }

    private void cancelDataLoading()
    {
        if(mDataLoader!=null)
        {
            // Dropping the reference lets a later callRefresh start fresh. onDestroy relies on
            // this to stop pending work.
            mDataLoader.cancel(true);
            mDataLoader = null;
        }
    }

///////////////////////////////////////////////////////////////////////////
// Async Task classes implementation
///////////////////////////////////////////////////////////////////////////
    protected class InitTask extends UpdateTask
    {
        protected InitTask()
        {
            super();
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            // The widgets are filled first, and only then is the loading indicator replaced with
            // the content.
            super.onPostExecute(aVoid);
            ReportFragment.this.onInitializeExecuted(InitTask.this);
        }
    }

    protected void onInitializeExecuted(@NonNull InitTask theInitializeTask)
    {
        // The task can finish after the view is gone, in which case every UI step is skipped.
        if(getView()==null) return;

        getView().findViewById(R.id.pbLoading).setVisibility(View.GONE);
        getView().findViewById(R.id.swipeContainer).setVisibility(View.VISIBLE);
        // Calling onTabOpen only now means an automatic refresh starts after the stored data is
        // already on screen.
        onTabOpen();
    }

    protected class UpdateTask extends FetchReportDataTask
    {
        @Override
        protected void onPostExecute(Void aVoid)
        {
            ReportFragment.this.onUpdateExecuted(UpdateTask.this);
        }
    }

    protected void onUpdateExecuted(@NonNull UpdateTask theUpdateTask)
    {
        // Same guard as above: the task can outlive the view if the screen closes during loading.
        if(getView()==null) return;

        mOperationsView.fillWidgets(theUpdateTask.getOperationsData(), theUpdateTask.getExpressPath());
        mStatusBar.fillWidgets(theUpdateTask.getResortStatus());
        mWeatherForecastView.fillWidgets(theUpdateTask.getForecastList(),theUpdateTask.getServerUnits(),theUpdateTask.getUnitsToConvert());
        mWeatherConditionsView.fillWidgets(theUpdateTask.getWeatherData());
    }
}
