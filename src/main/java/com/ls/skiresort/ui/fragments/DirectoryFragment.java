/*
 * Shows the resort directory as an expandable list, with departments as groups and their items as
 * children, and expands every group at start. The data is read from ProfileProxy once, in
 * initView. Swipe refresh is disabled both when the refresher is created and in initView, and
 * onTabOpen does nothing, so opening the tab never reloads the directory.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.profile.directory.Department;
import com.ls.skiresort.domain.profile.directory.DepartmentItem;
import com.ls.skiresort.ui.adapters.DirectoryAdapter;
import com.ls.skiresort.ui.utils.SwipeRefresher;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DirectoryFragment extends TabFragment {

    public static final String TAG = DirectoryFragment.class.getName();

    public DirectoryFragment() {
    }

    @Override
    public String onCreateTabTitle(Context theContext) {
        return theContext.getString(R.string.DIRECTORY);
    }

    @Override
    public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_directory, container, false);
    }

    @Override
    public SwipeRefresher onCreateSwipeRefresher(View rootView) {
        // The refresher is disabled as soon as it is created, so the swipe gesture never starts a
        // refresh for this tab.
        SwipeRefresher swipeRefresher = super.onCreateSwipeRefresher(rootView);
        swipeRefresher.disableSwipe();
        return swipeRefresher;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    /**
     * Get Directory data from the profile proxy.
     * Fill {@link ExpandableListView} with these data
     * Expand all groups at startup
     */
    void initView() {
        final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        disableSwipe();
        ExpandableListView listDirectory = (ExpandableListView) getView().findViewById(R.id.listDirectory);
        // The empty view is set before the adapter is attached.
        setEmptyView(listDirectory);
        DirectoryAdapter directoryAdapter = new DirectoryAdapter(getActivity(), getDirectory(profileProxy));
        listDirectory.setAdapter(directoryAdapter);
        // Expands each group from 0 to getGroupCount() - 1, so the whole directory is open at
        // start.
        for (int groupPos = 0; groupPos < directoryAdapter.getGroupCount(); groupPos++) {
            listDirectory.expandGroup(groupPos);
        }
    }

    @Override
    public void onTabOpen() {
    }

    private Map<String, List<DepartmentItem>> getDirectory(ProfileProxy profileProxy) {
        // LinkedHashMap keeps insertion order, so iteration follows the order of getDepartments.
        // Departments with the same title share one key, and the later one's items replace the
        // earlier ones; two departments both titled "Rentals" give a single group holding the
        // second one's items.
        final Map<String, List<DepartmentItem>> result = new LinkedHashMap<String, List<DepartmentItem>>();
        final List<Department> departments = profileProxy.getDepartments();
        String key;
        List<DepartmentItem> values;
        for (Department department : departments) {
            key = department.getTitle();
            // Items are looked up by department id, while the map key is the title.
            values = profileProxy.getDepartmentItemss(department.getId());
            result.put(key, values);
        }
        return result;
    }
}
