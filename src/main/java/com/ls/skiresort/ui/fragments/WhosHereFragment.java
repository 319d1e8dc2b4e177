/*
 * Shows a tab listing the people at the resort in three groups (friends, pros and everyone), under
 * a header that gives the last Facebook data update time. When the activity is created, it
 * inflates the header and builds an expandable list from CheckInFacade's profile data. Opening the
 * tab refreshes only when both needToRefresh and the PullSettings flag ask for it, and shows a
 * no-internet message instead when offline. A successful refresh runs GetFacebookDataTask, and
 * when the task finishes it rewrites the header time and replaces the adapter's groups. Groups are
 * expanded after each load, and clicks on them are swallowed so they stay open.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ls.checkin.CheckInFacade;
import com.ls.checkin.GetFacebookDataTask;
import com.ls.requests.vo.PeopleTypeVO;
import com.ls.requests.vo.PeopleVO;
import com.ls.requests.vo.ProfileDataVO;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.ui.adapters.WhosHereAdapter;
import com.ls.skiresort.ui.view.empty.LastUpdateEmptyView;
import com.ls.social.facebook.FacebookProxy;
import com.ls.utils.NetworkHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WhosHereFragment extends TabFragment {
    public static final String TAG = "com.ls.skiresort.ui.fragments.WhosHereFragment";
    /**
     * Read from the shared Model singleton when the fragment is constructed; it is used only for
     * the header's accent colour.
     */
    private ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
    /**
     * The header row is set in initView; updateWhosHereHeader and initWhosHereHeader both
     * dereference it, so initView must run before either of them.
     */
    private View whosHereViewHeader;

    @Override
    public String onCreateTabTitle(Context theContext) {
        return theContext.getString(R.string.WHOS_HERE);
    }

    @Override
    public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_whos_here, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    void initView() {
        // Inflated without a parent because the list view receives it as a header view, not as a
        // child of a container.
        whosHereViewHeader = getActivity().getLayoutInflater().inflate(R.layout.list_item_wh_top, null);
        initWhosHereView();
    }

    @Override
    public void onTabOpen() {
        // For refreshes that are not manual, onRefreshSuccess clears the PullSettings flag, so
        // later tab openings skip the automatic refresh while the flag stays false.
        if (needToRefresh() && PullSettings.needRefreshWhosHereScreen()) {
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
        if (!isManualRefresh()) {
            PullSettings.setWhosHereScreen(false);
        }
        GetFacebookDataTask task = new GetFacebookDataTask() {
            @Override
            protected void onPostExecute(Void result) {
                // The fragment may have been detached while the task ran, so the views are touched
                // only when an activity is still attached.
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    hideSwipeProgress();
                    updateWhosHereHeader();
                    updateWhosHereList();
                }
            }
        };
        task.execute();
    }


    @Override
    protected View onCreateEmptyView() {
        LastUpdateEmptyView view = new LastUpdateEmptyView(getActivity().getBaseContext());
        // Shows the same last-update time as the list header, so both views agree when the list is
        // empty.
        view.initHeader(R.string.WHOS_HERE, Model.INSTANCE.getFacebookProxy().getLastUpdateTime());
        return view;
    }

    private void initWhosHereView() {
        ProfileDataVO profileData = CheckInFacade.INSTANCE.getProfileData();
        List<PeopleTypeVO> whosHereList = getWhosHereList(profileData);

        ExpandableListView whosHereListView = (ExpandableListView)getView().findViewById(R.id.pullRefreshExpandableListWhosHere);

        WhosHereAdapter chooseTicketAdapter = new WhosHereAdapter(getActivity(), whosHereList);
        // ListView keeps adding headers on every addHeaderView call, so this check stops a second
        // header when initWhosHereView runs again on the same list view.
        if (whosHereListView.getHeaderViewsCount() == 0) {
            whosHereListView.addHeaderView(whosHereViewHeader);
            initWhosHereHeader();
            updateWhosHereHeader();
        }
        whosHereListView.setAdapter(chooseTicketAdapter);


        int chooseTicketSize = whosHereList.size();

        // getWhosHereList always returns three groups, so this expands groups 0, 1 and 2.
        for (int i = 0; i < chooseTicketSize; i++) {
            whosHereListView.expandGroup(i);
        }

        // Consume group clicks so the groups stay expanded
        whosHereListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true marks the click as handled, which skips the default collapse of
                // the group.
                return true;
            }
        });
    }

    private void  updateWhosHereList() {
        ExpandableListView refreshableView = (ExpandableListView) getView().findViewById(R.id.pullRefreshExpandableListWhosHere);
        WhosHereAdapter adapter = (WhosHereAdapter) refreshableView.getExpandableListAdapter();
        // The adapter is null if initWhosHereView has not yet set it, and then nothing is updated.
        if (adapter != null) {
            ProfileDataVO profileData = CheckInFacade.INSTANCE.getProfileData();
            List<PeopleTypeVO> whosHereList = getWhosHereList(profileData);
            adapter.setList(getWhosHereList(profileData));
            int chooseTicketSize = whosHereList.size();
            // The groups are expanded again after the list is replaced, matching what
            // initWhosHereView does on the first load.
            for (int i = 0; i < chooseTicketSize; i++) {
                refreshableView.expandGroup(i);
            }
        }
    }

    private void initWhosHereHeader() {
        TextView txtWhosHere = (TextView)whosHereViewHeader.findViewById(R.id.txtWhosHere);
        txtWhosHere.setTextColor(profileProxy.getAccentColor());
    }

    private void updateWhosHereHeader() {
        Context context = whosHereViewHeader.getContext();
        FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
        TextView txtLastUpdate = (TextView)whosHereViewHeader.findViewById(R.id.txtLastUpdate);
        boolean is24 = android.text.format.DateFormat.is24HourFormat(context);
        long time = facebookProxy.getLastUpdateTime();
        // The kk pattern gives hours 1 to 24, so midnight reads 24:00; hh gives 1 to 12 with a
        // marker, so 14:05 reads 02:05 PM. The month is padded to two digits but the day is not.
        SimpleDateFormat format = new SimpleDateFormat(is24 ? "MM/d/yy kk:mm" : "MM/d/yy hh:mm a");
        // SimpleDateFormat accepts the long as a Number of epoch milliseconds.
        txtLastUpdate.setText(context.getString(R.string.LAST_UPDATE) + " " + format.format(time));
    }

    /**
     * Builds the friends, pros and all groups in that fixed order, each sorted by the name
     * comparator. Each title carries its count, so 2 friends gives the friends string followed by
     * "(2)". Only the pros title puts a space before the parenthesis.
     */
    private List<PeopleTypeVO> getWhosHereList(ProfileDataVO profileData) {
        List<PeopleTypeVO> peopleTypeList = new ArrayList<PeopleTypeVO>();
        PeopleTypeVO friendsPeopleType = new PeopleTypeVO();
        int count = profileData.getResortFriendList().size();
        friendsPeopleType.setPeopleType(getString(R.string.friends) + "(" + count + ")");
        friendsPeopleType.getAllPeople().addAll(profileData.getResortFriendList());
        Collections.sort(friendsPeopleType.getAllPeople(), PeopleVO.getSortByNameComparator());
        peopleTypeList.add(friendsPeopleType);

        PeopleTypeVO prosPeopleType = new PeopleTypeVO();
        count = profileData.getResortProList().size();
        prosPeopleType.setPeopleType(getString(R.string.pros) + " (" + count + ")");
        prosPeopleType.getAllPeople().addAll(profileData.getResortProList());
        Collections.sort(prosPeopleType.getAllPeople(), PeopleVO.getSortByNameComparator());
        peopleTypeList.add(prosPeopleType);

        PeopleTypeVO allPeopleType = new PeopleTypeVO();
        count = profileData.getResortAllList().size();
        allPeopleType.setPeopleType( getString(R.string.all) + "(" + count + ")");
        allPeopleType.getAllPeople().addAll(profileData.getResortAllList());
        Collections.sort(allPeopleType.getAllPeople(), PeopleVO.getSortByNameComparator());
        peopleTypeList.add(allPeopleType);
        return peopleTypeList;
    }

}
