/*
 * Report screen with the standard status bar and operations above a scrolling list. The list
 * header holds the weather conditions and forecast, and its rows come from a separate Mammoth
 * weather source. Each UpdateTask first runs the shared fetch from the base task, then loads
 * WeatherMammoth. On completion it fills the fixed widgets and rebuilds the adapter rows with
 * getItemList. The conditions panel gets two buttons that open configured web pages. Refresh
 * follows the base screens: a successful refresh starts an Agent, and its completion runs a new
 * UpdateTask.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.LocalConfig;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.report.mammoth.BaseLocation;
import com.ls.skiresort.domain.report.mammoth.Conditions;
import com.ls.skiresort.domain.report.mammoth.ForecastMammoth;
import com.ls.skiresort.domain.report.mammoth.Road;
import com.ls.skiresort.domain.report.mammoth.SnowReport;
import com.ls.skiresort.domain.report.mammoth.WeatherMammoth;
import com.ls.skiresort.domain.report.mammoth.WeatherMammothProxy;
import com.ls.skiresort.ui.ConditionsWebActivity;
import com.ls.skiresort.ui.adapters.ReportAdapter;
import com.ls.skiresort.ui.adapters.items.BaseLocationItem;
import com.ls.skiresort.ui.adapters.items.CurrentWeatherItem;
import com.ls.skiresort.ui.adapters.items.DateSubTitleItem;
import com.ls.skiresort.ui.adapters.items.ReportItem;
import com.ls.skiresort.ui.adapters.items.ReportTextItem;
import com.ls.skiresort.ui.adapters.items.SnowReportItem;
import com.ls.skiresort.ui.adapters.items.SubTitleItem;
import com.ls.skiresort.ui.adapters.items.TitleItem;
import com.ls.skiresort.ui.utils.SwipeRefresher;
import com.ls.skiresort.ui.view.OperationsView;
import com.ls.skiresort.ui.view.StatusBarView;
import com.ls.skiresort.ui.view.WeatherConditionsView;
import com.ls.skiresort.ui.view.WeatherForecastView;
import com.ls.trailtap.ws.common.Agent;

import java.util.ArrayList;
import java.util.List;

public class ReportMammothFragment extends ReportBaseFragment {

    private StatusBarView mStatusBar;
    private OperationsView mOperationsView;
    private WeatherConditionsView mWeatherConditionsView;
    private WeatherForecastView mWeatherForecastView;
    private ReportAdapter mAdapter;

    private ListView mListReport;

    /**
     * Inflated separately and attached as the list header, so conditions and forecast scroll
     * together with the report rows.
     */
    private View mReportHeader;

    public ReportMammothFragment() {
    }

    @Override
    public String onCreateTabTitle(Context c) {
        return null;
    }

    @Override
    public View onCreateRootView(LayoutInflater theInflater, ViewGroup theContainer, Bundle theSavedInstanceState) {
        View rootView = theInflater.inflate(R.layout.fragment_view_report_mammoth, theContainer, false);
        mStatusBar = (StatusBarView) rootView.findViewById(R.id.statusBar);
        mOperationsView = (OperationsView) rootView.findViewById(R.id.operations);
        // Inflated without a parent because the ListView adds it later through addHeaderView.
        mReportHeader = theInflater.inflate(R.layout.view_report_header, null);
        mWeatherConditionsView = (WeatherConditionsView)mReportHeader.findViewById(R.id.weather_conditions_layout);
        mWeatherForecastView = (WeatherForecastView)mReportHeader.findViewById(R.id.weatherForecast);

        mListReport = (ListView) rootView.findViewById(R.id.listReport);
        return rootView;
    }

    @Override
    public View onCreateSwipingView(LayoutInflater theInflater, ViewGroup theContainer, Bundle theSavedInstanceState) {
        return null;
    }

    @Override
    public SwipeRefresher onCreateSwipeRefresher(View theRootView) {
        SwipeRefresher refresher = new SwipeRefresher((SwipeRefreshLayout) theRootView.findViewById(R.id.swipeContainer), this);
        refresher.initSwipeOptions();
        return refresher;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int color = Model.INSTANCE.getProfileProxy().getAccentColor();
        mOperationsView.initWidgets(color);
        mWeatherConditionsView.initWidgets(color);
        setupConditionsButtons(mWeatherConditionsView);
        mWeatherForecastView.initWidgets(color);
        // The adapter starts empty; rows arrive when the first UpdateTask completes.
        mAdapter = new ReportAdapter(getActivity(),new ArrayList<ReportItem>());
        // The header is added before setAdapter, which older ListView versions require.
        mListReport.addHeaderView(mReportHeader);
        mListReport.setAdapter(mAdapter);
        new InitTask().execute();
    }


    @Override
    void onRefreshSuccess() {
        super.onRefreshSuccess();
        callRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelDataLoading();
    }


    private void setupConditionsButtons(WeatherConditionsView theWeatherConditionsView) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        Context context = theWeatherConditionsView.getContext();
        // Clears the background of the conditions layout and, further down, hides its divider,
        // which changes how the panel looks on this screen.
        theWeatherConditionsView.findViewById(R.id.weather_conditions_layout).setBackgroundDrawable(null);

        LocalConfig localConfig = profileProxy.getLocalConfig();
        // Both URLs come from the local config. An empty or null URL makes that button show as
        // closed.
        String snowCondURL = localConfig.getReportScreenSnowConditionUrl();
        String weatherCondURL = localConfig.getReportScreenWeatherConditionUrl();

        String snowCondName = context.getString(R.string.Snow_Conditions);
        setupConditionButtonWithId(theWeatherConditionsView, R.id.btn_snow_cond, R.id.txtSnowConLabel, snowCondURL, snowCondName);
        String weatherCondName = context.getString(R.string.Weather_Conditions);
        setupConditionButtonWithId(theWeatherConditionsView, R.id.btn_weather_cond, R.id.txtWeatherConLabel, weatherCondURL, weatherCondName);

        theWeatherConditionsView.findViewById(R.id.blue_divider).setVisibility(View.INVISIBLE);

    }

    private void setupConditionButtonWithId(WeatherConditionsView theWeatherConditionsView, int theId, int labelId, final String theURLToOpen, final String thePageName) {
        View condButton = theWeatherConditionsView.findViewById(theId);

        // TextUtils.isEmpty treats null and empty the same way. Either one gives a closed-looking
        // button with no click listener.
        if (TextUtils.isEmpty(theURLToOpen)) {
            condButton.setBackgroundResource(R.drawable.conditions_closed_normal);
        } else {
            condButton.setBackgroundResource(R.drawable.conditions_open_selector);
            condButton.setClickable(true);
            condButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openURL(theURLToOpen, thePageName);
                        }
                    }
            );
        }
        // The label is shown in both cases, open or closed.
        condButton.findViewById(labelId).setVisibility(View.VISIBLE);
    }

    private void openURL(String theURL, String theName) {
        // The page address and title are passed to ConditionsWebActivity as the extras extra.url
        // and extra.title.
        Intent i = new Intent(getActivity().getBaseContext(), ConditionsWebActivity.class);

        i.putExtra("extra.url", theURL);
        i.putExtra("extra.title", theName);

        startActivity(i);
    }

///////////////////////////////////////////////////////////////////////////
// Refresh implementation
///////////////////////////////////////////////////////////////////////////
    private Agent mDataLoader;

    /**
     * Cancels any earlier loader, so only the newest one updates the views.
     */
    private void callRefresh() {
        cancelDataLoading();
        mDataLoader = new Agent() {
            @Override
            protected void onPostExecute(Boolean aIsSuccessful) {
                // If still attached, it hides the spinner and re-reads all data through a new
                // UpdateTask. The success flag is not checked.
                if(getActivity()!=null) {
                    hideSwipeProgress();
                    new ReportMammothFragment.UpdateTask().execute();
                }
                super.onPostExecute(aIsSuccessful);
            }
        };
        mDataLoader.setState(Agent.STATE_UPDATE_CONDITIONS);
        mDataLoader.execute();
    }

    private void cancelDataLoading() {
        if (mDataLoader != null) {
            mDataLoader.cancel(true);
            mDataLoader = null;
        }
    }

    private class InitTask extends UpdateTask {
        @Override
        protected void onPostExecute(Void aVoid) {
            // Skips everything when the view is gone, including filling the list.
            if (getView() == null) return;
            super.onPostExecute(aVoid);

            getView().findViewById(R.id.pbLoading).setVisibility(View.GONE);
            getView().findViewById(R.id.linMain).setVisibility(View.VISIBLE);
            // The tab-open check runs after the first data is shown, so any network refresh
            // follows the stored display.
            onTabOpen();
        }

    }

    private class UpdateTask extends ReportBaseFragment.FetchReportDataTask {

        /**
         * Set on the background thread and read in onPostExecute to build the list rows.
         */
        WeatherMammoth weatherMammoth;

        @Override
        protected Void doInBackground(Void... params) {
            // Runs the shared fetch first, so the getters and the weather data object are filled
            // before the Mammoth-specific load.
            super.doInBackground(params);
            WeatherMammothProxy weatherMammothProxy = Model.INSTANCE.getWeatherMammothProxy();

            weatherMammoth = weatherMammothProxy.getWeatherMammoth();
            // The target units are set equal to the server units, so the conditions view does no
            // conversion. The forecast view below is also given the server units twice.
            getWeatherData().unitsToConvert = getWeatherData().serverUnits;

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (getView() == null) return;
            mOperationsView.fillWidgets(getOperationsData(), getExpressPath());
            // The status bar here is filled from the whole Report, not from the upper-cased status
            // string.
            mStatusBar.fillWidgets(getReport());
            mWeatherForecastView.fillWidgets(getForecastList(), getServerUnits(),getServerUnits());
            mWeatherConditionsView.fillWidgets(getWeatherData());
            // Each update replaces every row in the adapter.
            mAdapter.setData(getItemList(weatherMammoth));
        }
    }

    /**
     * Builds the list rows in a fixed section order: snow report, current base, today's report
     * text, weather report, forecast, road report. Each section, a heading plus its content, is
     * added only when its data is present. With no conditions object the result is empty and the
     * adapter is cleared. For example, three forecasts and no roads give a Forecast subtitle, then
     * three forecast rows, and nothing after them.
     */
    private List<ReportItem> getItemList(WeatherMammoth weatherMammoth) {
        List<ReportItem> theItems = new ArrayList<ReportItem>();
        SnowReport snowReport = weatherMammoth.getSnowReport();
        Conditions conditions = weatherMammoth.getConditions();

        if (conditions!=null){

            String snowfall = snowReport.getSnowfallDaily();
            String conditionsString = snowReport.getSurface();

            // The snow section needs both daily snowfall and surface text; if either is empty,
            // neither row is added.
            if (!TextUtils.isEmpty(snowfall) && !TextUtils.isEmpty(conditionsString)) {
                TitleItem titleItem = new TitleItem();
                titleItem.setTitle(getResources().getString(R.string.SNOW_REPORT));
                theItems.add(titleItem);
                SnowReportItem snowReportItem = new SnowReportItem();
                snowReportItem.setSnow(snowfall);
                snowReportItem.setConditions(conditionsString);
                theItems.add(snowReportItem);
            }

            List<BaseLocation> baseDepths = snowReport.getBaseDepths();
            int baseDepthsSize = baseDepths.size();
            if (baseDepthsSize > 0) {
                SubTitleItem baseTitleItem = new SubTitleItem();
                baseTitleItem.setTitle(getResources().getString(R.string.CURRENT_BASE));
                theItems.add(baseTitleItem);
                BaseLocationItem baseLocationItem = new BaseLocationItem();
                // All base locations go into one row, so two bases give one subtitle and one
                // BaseLocationItem holding both.
                baseLocationItem.setBaseDepths(baseDepths);
                theItems.add(baseLocationItem);
            }

            String reportText = snowReport.getReportText();
            if (!TextUtils.isEmpty(reportText)) {
                SubTitleItem baseTitleItem = new SubTitleItem();
                baseTitleItem.setTitle(getResources().getString(R.string.TODAYS_REPORT));
                theItems.add(baseTitleItem);
                ReportTextItem reportTextItem = new ReportTextItem();
                reportTextItem.setReport(reportText);
                theItems.add(reportTextItem);
            }

            String conditionsTemperatureF = conditions.getTempuratureF();
            // The weather section depends only on the Fahrenheit temperature. Wind and icon are
            // passed through as they are, even if empty.
            if (!TextUtils.isEmpty(conditionsTemperatureF)) {
                TitleItem titleItem = new TitleItem();
                titleItem.setTitle(getResources().getString(R.string.WEATHER_REPORT));
                theItems.add(titleItem);
                CurrentWeatherItem currentWeatherItem = new CurrentWeatherItem();
                currentWeatherItem.setTempuratureF(conditionsTemperatureF);
                currentWeatherItem.setWindDescription(conditions.getWindDescription());
                currentWeatherItem.setCurrentConditionIcon(conditions.getCurrentConditionIconFull());
                theItems.add(currentWeatherItem);
            }
            List<ForecastMammoth> forecasts = conditions.getForecasts();
            int forecastsSize = forecasts.size();
            if (forecastsSize > 0) {

                SubTitleItem forecastTitleItem = new SubTitleItem();
                forecastTitleItem.setTitle(getResources().getString(R.string.FORECAST));
                theItems.add(forecastTitleItem);

                // Forecast entries are added directly as rows, which compiles only because
                // ForecastMammoth is a ReportItem type.
                theItems.addAll(forecasts);
            }

            List<Road> roads = conditions.getRoads();
            int roadsSize = roads.size();
            if (roadsSize > 0) {
                DateSubTitleItem roadTitleItem = new DateSubTitleItem();
                roadTitleItem.setTitle(getResources().getString(R.string.ROAD_REPORT));
                // The road heading also carries the roads update time from the conditions.
                roadTitleItem.setDate(conditions.getRoadsUpdate());
                theItems.add(roadTitleItem);
                theItems.addAll(roads);
            }
        }
        return theItems;
    }
}
