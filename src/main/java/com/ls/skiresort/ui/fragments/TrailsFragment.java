/*
 * Shows the resort's trails in an expandable list with one group per area, built from the map data
 * held by the shared resort map proxy. Whenever the list is built, updateView calls getTrails,
 * which asks getAreas for the defined areas filled with converted trails and turns them into a
 * name-keyed map that the proxy arranges for the adapter. Opening the tab starts a refresh only
 * when the base class and the stored trails flag both allow it. After a refresh succeeds, an Agent
 * loads the map details and the list is then rebuilt from the proxy.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.ls.requests.vo.DetailVO;
import com.ls.requests.vo.TrailDetailVO;
import com.ls.skiresort.AppConstants;
import com.ls.skiresort.R;
import com.ls.skiresort.comparator.TrailComparator;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.domain.map.Area;
import com.ls.skiresort.domain.map.DefinedAreaVO;
import com.ls.skiresort.domain.map.ResortMapProxy;
import com.ls.skiresort.domain.map.Trail;
import com.ls.skiresort.ui.adapters.DetailAdapter;
import com.ls.trailtap.ws.common.Agent;
import com.ls.utils.NetworkHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description Show map details as expandable list view.
 */
public class TrailsFragment extends TabFragment {

    //-------------------------------------
    // Constants
    //-------------------------------------

    public static final String TAG = "com.ls.skiresort.ui.fragments.TrailsFragment";


    //-------------------------------------
    // Overrides
    //-------------------------------------

    @Override
    public String onCreateTabTitle(Context theContext) {
        return theContext.getString(R.string.TRAILS);
    }

    @Override
    public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_map_details, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list is also the target for the base class's empty view, and it is filled at once
        // from data already in the proxy, before any refresh runs.
        setEmptyView((AbsListView) getView().findViewById(R.id.pullRefreshExpandableListView));
        updateView();
    }


    //-------------------------------------
    // Refresh handling
    //-------------------------------------

    @Override
    public void onTabOpen() {
        // When both checks pass but the device is offline, only the no-internet message is shown
        // and no progress spinner starts.
        if (needToRefresh() && PullSettings.needRefreshTrailsScreen()) {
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
        // Only an automatic refresh clears the flag, so later tab opens skip refreshing until it
        // is set again.
        if (!isManualRefresh()) {
            PullSettings.setTrailsScreen(false);
        }
        Agent agent = new Agent() {
            @Override
            protected void onPostExecute(Boolean result) {
                // getActivity() is null once the fragment is detached, and getView() once its view
                // is destroyed, so the view is touched only while both are there.
                if (getActivity() != null && getView() != null) {
                    hideSwipeProgress();
                    updateView();
                }
            }
        };
        // The list is rebuilt only after the Agent finishes, so it shows whatever the proxy holds
        // at that point.
        agent.setState(Agent.STATE_MAP_DETAILS_LOADING);
        agent.execute();
    }

    void updateView() {
        // A new adapter is built on each call and replaces the old one rather than updating it.
        ExpandableListView listView = (ExpandableListView) getView().findViewById(R.id.pullRefreshExpandableListView);
        ResortMapProxy proxy = Model.INSTANCE.getResortMapProxy();
        // Parse data for expandable list
        Map<String, List<DetailVO>> sortedMap = proxy.sortTitles(getTrails());
        DetailAdapter adapter = new DetailAdapter(sortedMap);
        // Bind data to group
        listView.setAdapter(adapter);
        // Expand all groups
        for (int groupPos = 0; groupPos < adapter.getGroupCount(); groupPos++) {
            listView.expandGroup(groupPos);
        }
    }

    /**
     * Groups are keyed by area name, not id, so defined areas with ids 3 and 7 that are both named
     * "North" end up in one "North" list.
     */
    private Map<String, List<DetailVO>> getTrails() {
        Map<String, List<DetailVO>> trailMap = new HashMap<String, List<DetailVO>>();
        Map<Integer, Area<TrailDetailVO>> areas = getAreas();

        for (Integer key : areas.keySet()) {
            Area<TrailDetailVO> currentArea = areas.get(key);
            // Sorts this area's items in place inside the Area object.
            Collections.sort(currentArea.items, new TrailComparator());

            for (TrailDetailVO trail : currentArea.items) {
                List<DetailVO> details = trailMap.get(currentArea.name);

                if (details == null) {
                    details = new ArrayList<DetailVO>();
                    details.add(trail);
                    trailMap.put(currentArea.name, details);
                } else {
                    details.add(trail);
                }
            }
        }

        // This second sort is needed when two areas with the same name were merged, because their
        // two sorted runs were simply appended.
        for (String key : trailMap.keySet()) {
            Collections.sort(trailMap.get(key), new TrailComparator());
        }
        return trailMap;

    }

    /**
     * Areas that get no trails keep an empty items list, and getTrails makes no group for them.
     */
    private Map<Integer, Area<TrailDetailVO>> getAreas() {
        Map<Integer, Area<TrailDetailVO>> areas = new HashMap<Integer, Area<TrailDetailVO>>();

        ResortMapProxy proxy = Model.INSTANCE.getResortMapProxy();
        List<DefinedAreaVO> definedAreas = proxy.getDefinedAreas();

        for (DefinedAreaVO currAreas : definedAreas) {
            // If two defined areas share an id, the later one replaces the earlier one.
            areas.put(currAreas.getId(), new Area<TrailDetailVO>(currAreas.getName()));
        }

        List<Trail> trailsList = proxy.getTrails();

        for (Trail currentTrail : trailsList) {
            // A trail whose getFa() value matches no defined area id is left out of the list.
            Area<TrailDetailVO> tempArea = areas.get(currentTrail.getFa());
            if (tempArea != null) {
                TrailDetailVO trailComp = new TrailDetailVO();

                trailComp.setDifficulty(currentTrail.getDifficulty());
                trailComp.setState(currentTrail.getStatus());
                trailComp.setName(currentTrail.getHeading());
                trailComp.setColor(AppConstants.changeColorString(currentTrail.getStatusColour()));
                // Only the value 1 counts as groomed; 0, 2 or any other value gives false.
                trailComp.setGroomed(currentTrail.getGroomed() == 1);
                tempArea.items.add(trailComp);
            }
        }

        return areas;
    }

}
