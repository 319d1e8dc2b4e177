/*
 * Builds an expandable list of park trails grouped under the name of the area each one belongs to.
 * getAreas makes one Area per defined area, keyed by id, and attaches each park trail whose
 * getFa() matches an area id. getParks turns that into a map from area name to a sorted detail
 * list, and updateView passes the map through the map proxy's sortTitles, sets a new adapter and
 * expands every group. A tab-open or pull refresh runs an Agent set to the map-details-loading
 * state, then rebuilds the list.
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
import com.ls.requests.vo.ParkDetailVO;
import com.ls.skiresort.AppConstants;
import com.ls.skiresort.R;
import com.ls.skiresort.comparator.DetailComparator;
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

public class ParksFragment extends TabFragment {

    public static final String TAG = ParksFragment.class.getName();

    @Override
    public String onCreateTabTitle(Context theContext) {
        return theContext.getString(R.string.PARKS);
    }

    @Override
    public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_map_details, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The empty view is registered before the first build so an empty result shows it.
        setEmptyView((AbsListView) getView().findViewById(R.id.pullRefreshExpandableListView));
        updateView();
    }

    @Override
    public void onTabOpen() {
        // A refresh starts only when needToRefresh() is true and PullSettings still flags parks;
        // offline, a message is shown instead.
        if (needToRefresh() && PullSettings.needRefreshParksScreen()) {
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
        // Only an automatic refresh clears the parks flag, so later tab opens do not refresh again
        // until it is set again.
        if (!isManualRefresh()) {
            PullSettings.setParksScreen(false);
        }
        final Agent agent = new Agent() {

            @Override
            protected void onPostExecute(Boolean result) {
                // Both checks are needed because updateView calls getView().findViewById directly.
                if (getActivity() != null && getView() != null) {
                    hideSwipeProgress();
                    updateView();
                }
            }
        };
        agent.setState(Agent.STATE_MAP_DETAILS_LOADING);
        agent.execute();
    }

    void updateView() {
        final ExpandableListView expandableListView =
                (ExpandableListView) getView().findViewById(R.id.pullRefreshExpandableListView);

        final ResortMapProxy proxy = Model.INSTANCE.getResortMapProxy();
        final Map<String, List<DetailVO>> sortTitles = proxy.sortTitles(getParks());
        // A new adapter is built on every call, so a refresh replaces the whole list rather than
        // patching it.
        final DetailAdapter adapter = new DetailAdapter(sortTitles);

        expandableListView.setAdapter(adapter);
        // Every group is expanded, so all parks are visible without tapping headers.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }
    }


    private Map<String, List<DetailVO>> getParks() {
        // Keyed by area name, so two areas with the same name merge into one group.
        final Map<String, List<DetailVO>> resultMap = new HashMap<String, List<DetailVO>>();
        final Map<Integer, Area<ParkDetailVO>> areaMap = getAreas();

        Area<ParkDetailVO> currArea = null;
        for (Map.Entry<Integer, Area<ParkDetailVO>> entry : areaMap.entrySet()) {
            currArea = entry.getValue();
            // An area with no parks never gets an entry, so it does not show as a group.
            for (ParkDetailVO tempComp : currArea.items) {
                List<DetailVO> tempDetList = resultMap.get(currArea.name);
                if (tempDetList == null) {
                    tempDetList = new ArrayList<DetailVO>();
                    tempDetList.add(tempComp);
                    resultMap.put(currArea.name, tempDetList);
                } else {
                    tempDetList.add(tempComp);
                }
            }
        }
        for (Map.Entry<String, List<DetailVO>> entry : resultMap.entrySet()) {
            // Sorting happens within each group only; group order comes from sortTitles in
            // updateView.
            Collections.sort(entry.getValue(), new DetailComparator());
        }
        return resultMap;
    }


    private Map<Integer, Area<ParkDetailVO>> getAreas() {
        final Map<Integer, Area<ParkDetailVO>> areasMap = new HashMap<Integer, Area<ParkDetailVO>>();
        final ResortMapProxy proxy = Model.INSTANCE.getResortMapProxy();

        final List<DefinedAreaVO> areas = proxy.getDefinedAreas();
        Area<ParkDetailVO> tempArea = null;

        for (DefinedAreaVO currAreas : areas) {
            tempArea = new Area<ParkDetailVO>(currAreas.getName());
            // Keyed by area id; if two defined areas share an id, the later one replaces the
            // earlier.
            areasMap.put(currAreas.getId(), tempArea);
        }

        final List<Trail> trailsList = proxy.getParks();

        ParkDetailVO trailComp = null;
        for (Trail currentTrail : trailsList) {
            // A trail whose getFa() matches no defined area id is dropped.
            tempArea = areasMap.get(currentTrail.getFa());

            if (tempArea != null) {
                trailComp = new ParkDetailVO();
                trailComp.setState(currentTrail.getStatus());
                trailComp.setName(currentTrail.getHeading());
                trailComp.setColor(AppConstants.changeColorString(currentTrail.getStatusColour()));
                tempArea.items.add(trailComp);
            }
        }
        return areasMap;
    }

}
