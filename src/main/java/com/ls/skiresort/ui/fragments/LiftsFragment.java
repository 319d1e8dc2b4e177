/*
 * Lists lifts in an expandable list whose groups are the map's named areas, with every group
 * expanded. A refresh runs an Agent in its map-details state and then rebuilds the list from the
 * resort map proxy. getLifts joins each lift to its area by id, builds a detail row with status,
 * heading and colour, and sorts each group with DetailComparator; sortTitles then receives the
 * groups.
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
import com.ls.requests.vo.LiftDetailVO;
import com.ls.skiresort.AppConstants;
import com.ls.skiresort.R;
import com.ls.skiresort.comparator.DetailComparator;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.map.DefinedAreaVO;
import com.ls.skiresort.domain.map.Lift;
import com.ls.skiresort.domain.map.ResortMapProxy;
import com.ls.skiresort.ui.adapters.DetailAdapter;
import com.ls.trailtap.ws.common.Agent;
import com.ls.utils.NetworkHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The lifts and their state, grouped by the map's areas.
 */
public class LiftsFragment extends TabFragment {

    public static final String TAG = "com.ls.skiresort.ui.fragments.LiftsFragment";

    @Override
    public String onCreateTabTitle(Context theContext) {
        return theContext.getString(R.string.LIFTS);
    }

    @Override
    public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_map_details, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyView((AbsListView) getView().findViewById(R.id.pullRefreshExpandableListView));
        updateView();
    }

    @Override
    public void onTabOpen() {
        // Skipped while a refresh is running; when offline, the message is shown instead of
        // starting a load.
        if (needToRefresh()) {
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
        Agent agent = new Agent() {
            @Override
            protected void onPostExecute(Boolean result) {
                // Updates only if the fragment is still attached and still has its view.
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
        // A fresh adapter is built on each call, so updateView can run any time after the view
        // exists.
        ExpandableListView listView = (ExpandableListView) getView().findViewById(R.id.pullRefreshExpandableListView);
        ResortMapProxy proxy = Model.INSTANCE.getResortMapProxy();
        // The map from getLifts is a HashMap with no order of its own, so group order is whatever
        // sortTitles returns.
        DetailAdapter adapter = new DetailAdapter(proxy.sortTitles(getLifts(proxy)));
        listView.setAdapter(adapter);
        for (int groupPos = 0; groupPos < adapter.getGroupCount(); groupPos++) {
            listView.expandGroup(groupPos);
        }
    }

    /**
     * The lifts by area name; a lift in no defined area is left out.
     */
    private Map<String, List<DetailVO>> getLifts(ResortMapProxy theProxy) {
        // Built first so each lift's area is found in one lookup; a repeated area id keeps the
        // last name seen.
        Map<Integer, String> areaNames = new HashMap<Integer, String>();
        for (DefinedAreaVO area : theProxy.getDefinedAreas()) {
            areaNames.put(area.getId(), area.getName());
        }
        Map<String, List<DetailVO>> result = new HashMap<String, List<DetailVO>>();
        for (Lift lift : theProxy.getLifts()) {
            // Lifts whose getFa value matches no area id are skipped.
            String areaName = areaNames.get(lift.getFa());
            if (areaName == null) {
                continue;
            }
            LiftDetailVO detail = new LiftDetailVO();
            detail.setState(lift.getStatus());
            detail.setName(lift.getHeading());
            detail.setColor(AppConstants.changeColorString(lift.getStatusColour()));
            // Grouping is by name, so two areas that share a name merge into one group.
            List<DetailVO> details = result.get(areaName);
            if (details == null) {
                details = new ArrayList<DetailVO>();
                result.put(areaName, details);
            }
            details.add(detail);
        }
        // Sorted per group after all lifts are placed, so the input order of the lifts doesn't
        // matter.
        for (List<DetailVO> details : result.values()) {
            Collections.sort(details, new DetailComparator());
        }
        return result;
    }
}
