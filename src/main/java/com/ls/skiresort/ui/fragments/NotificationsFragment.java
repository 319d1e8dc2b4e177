/*
 * Shows the stored notifications in a list, refreshes them from the server when the tab opens, and
 * lets the user select and delete them. Data flows from loadNotifications, which reads and sorts
 * the proxy's list on a worker thread, through onNotificationsLoaded, which hops to the UI thread,
 * into updateList, which either builds the adapter or swaps its data. A long press starts a
 * support action mode, and mActionMode is the only state that marks delete mode. While that mode
 * is open, taps add rows to the adapter's selection and the delete action removes them from both
 * the proxy and the adapter. A refresh runs an Agent set to the notifications-loading state, then
 * reloads the list and clears the unread count.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.domain.events.EventsProxy;
import com.ls.skiresort.domain.events.Notification;
import com.ls.skiresort.ui.adapters.NotificationsAdapter;
import com.ls.skiresort.ui.view.empty.NotificationsEmptyView;
import com.ls.skiresort.ui.view.util.TimeHeaderInitializer;
import com.ls.trailtap.ws.common.Agent;
import com.ls.utils.NetworkHelper;

import java.util.Collections;
import java.util.List;

public class NotificationsFragment extends TabFragment {

    public static final String TAG = NotificationsFragment.class.getName();

    /**
     * Non-null exactly while the action mode is open; setDeleteMode sets it, and both
     * setNormalMode and onDestroyActionMode reset it to null.
     */
    private ActionMode mActionMode;

    private NotificationsAdapter mNotificationsAdapter;
    private TimeHeaderInitializer mHeaderInitializer;

    /**
     * Outside delete mode a tap does nothing here; inside it, the row id (cast to int) goes to the
     * adapter's selection.
     */
    private OnItemClickListener mItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (isDeleteMode()) {
                mNotificationsAdapter.setNewSelection((int) id);
            }
        }
    };

    /**
     * Enters delete mode and selects the pressed row in one step, returning true so the press is
     * consumed. When delete mode is already on it returns false, which lets the press fall through
     * to the ordinary item click.
     */
    private OnItemLongClickListener mLongClickListener = new OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
            boolean result = false;
            if (!isDeleteMode()) {
                setDeleteMode();
                mNotificationsAdapter.setNewSelection((int) id);
                result = true;
            }
            return result;
        }
    };

    @Override
    public String onCreateTabTitle(Context theContext) {
        return theContext.getString(R.string.NOTIFICATIONS);
    }

    @Override
    public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_notifications, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The empty view is attached before any data is loaded, so an empty list shows it at once.
        setEmptyView((AbsListView) getView().findViewById(R.id.pullRefreshListNotifications));
        initView();
    }


    void initView() {
        // Must exist before loadNotifications, because the first updateList call uses it to build
        // the header.
        mHeaderInitializer = new TimeHeaderInitializer();
        loadNotifications();
    }

    @Override
    public void onTabOpen() {
        final EventsProxy eventsProxy = Model.INSTANCE.getEventsProxy();
        // Opening the tab clears the unread count whether or not a refresh follows.
        eventsProxy.clearNotificationsCount();

        boolean runningRefresh = !needToRefresh(); 
        
        // A refresh starts only when needToRefresh() is true and PullSettings still flags this
        // screen; offline, a message is shown instead.
        if (!runningRefresh && PullSettings.needRefreshNotificationScreen()) {
        	if (!NetworkHelper.isOnline(getActivity())) {
        		showNoInternetMessage();
        	}
        	else {                        		
        		showSwipeProgress();
                onRefresh();
        	}
        }
    }

    @Override
    void onRefreshSuccess() {
        // Only an automatic refresh clears the PullSettings flag, so after it onTabOpen stops
        // auto-refreshing until the flag is set again; manual pulls leave it alone.
        if (!isManualRefresh()) {
            PullSettings.setNotificationScreen(false);
        }

        final Agent agent = new Agent() {

            @Override
            protected void onPostExecute(Boolean result) {
                // The task can finish after the fragment has lost its activity; the UI work is
                // then skipped but super still runs.
                if (getActivity() != null) {
                    hideSwipeProgress();
                    loadNotifications();

                    final EventsProxy eventsProxy = Model.INSTANCE.getEventsProxy();
                    eventsProxy.clearNotificationsCount();;
                }

                super.onPostExecute(result);
            }
        };
        
        agent.setState(Agent.STATE_NOTIFICATIONS_LOADING);
        agent.execute();        
    }

    @Override
    protected View onCreateEmptyView() {
        final NotificationsEmptyView view = new NotificationsEmptyView(getActivity().getBaseContext());
        // The empty view's header shows the proxy's last notification update time.
        view.initHeader(R.string.PUSH_NOTIFICATIONS, Model.INSTANCE.getEventsProxy().getLastNotificationsUpdateTime());
        return view;
    }


    private void loadNotifications() {
        // The proxy read and sort run off the UI thread; Collections.sort orders by Notification's
        // own natural ordering.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final EventsProxy proxy = Model.INSTANCE.getEventsProxy();
                final List<Notification> notifyList = proxy.getNotifications();
                Collections.sort(notifyList);

                // Results are dropped if the fragment is detached by the time the read finishes.
                if (getActivity() != null) {
                    onNotificationsLoaded(notifyList);
                }
            }
        }).start();
    }


    private void onNotificationsLoaded(final List<Notification> notifications) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The tab's view may be gone by now, as when paged away.
                if (getView() != null) {
                    updateList(notifications);
                }
            }
        };
        // Read once: the fragment can lose its activity at any time on this thread.
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }


    /**
     * The first call on each list view builds the adapter, header and listeners once. Later calls
     * only swap data, so the header and listeners are kept.
     */
    private void updateList(final List<Notification> notifyList) {
        final ListView listViewNotifications = (ListView) getView().findViewById(R.id.pullRefreshListNotifications);

        // No adapter means this is the first call on this list view, so a recreated view gets a
        // fresh adapter, header and listeners.
        if (listViewNotifications.getAdapter() == null) {
            mNotificationsAdapter = new NotificationsAdapter(getActivity().getBaseContext(), notifyList);
            mHeaderInitializer.initNotificationsHeader(listViewNotifications, R.string.PUSH_NOTIFICATIONS);

            // Runs after initNotificationsHeader so the header exists before its time is filled
            // in.
            updateHeader();
            listViewNotifications.setAdapter(mNotificationsAdapter);
            listViewNotifications.setOnItemClickListener(mItemClickListener);
            listViewNotifications.setOnItemLongClickListener(mLongClickListener);
        } else {
            mNotificationsAdapter.setData(notifyList);
        }
    }


    private void setDeleteMode() {
        final FragmentActivity context = getActivity();
        // Only an ActionBarActivity host can start the support action mode; under any other host
        // mActionMode stays null and delete mode never begins.
        if (context instanceof ActionBarActivity) {
            final ActionBarActivity activity = (ActionBarActivity) context;
            mActionMode = activity.startSupportActionMode(mCallback);
        }
    }


    private void setNormalMode() {
        // Guards against calling finish on a null mode when delete mode is already off.
        if (isDeleteMode()) {
            // finish() also leads to onDestroyActionMode, which resets the same state, so either
            // path ends with no mode and no selection.
            mActionMode.finish();
            mActionMode = null;
            mNotificationsAdapter.clearSelection();
        }
    }


    private boolean isDeleteMode() {
        return mActionMode != null;
    }


    private ActionMode.Callback mCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            actionMode.getMenuInflater().inflate(R.menu.delete_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // Returning false tells the framework the menu is unchanged after creation.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            boolean result = false;
            if (menuItem.getItemId() == R.id.action_delete) {
                // The checked items are read before removeAllSelected clears them from the
                // adapter; in the reverse order the proxy would get nothing to remove.
                removeNotifications(mNotificationsAdapter.getCurrentCheckedItems());
                mNotificationsAdapter.removeAllSelected();
                setNormalMode();
                result = true;
            }
            return result;
        }

        private void removeNotifications(final List<Notification> currentCheckedItems) {
            // Removal from the proxy runs on a worker thread, with no UI update afterwards; the
            // adapter was already updated on the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final EventsProxy proxy = Model.INSTANCE.getEventsProxy();
                    proxy.removeNotifications(currentCheckedItems);
                }
            }).start();
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            // Runs both when the user dismisses the mode and after finish(), keeping the field and
            // the selection in step with the real mode.
            mActionMode = null;
            mNotificationsAdapter.clearSelection();
        }
    };

    private void updateHeader() {
        final EventsProxy proxy = Model.INSTANCE.getEventsProxy();
        // The header shows the proxy's last notification update time.
        mHeaderInitializer.updateHeaderTime(proxy.getLastNotificationsUpdateTime());
    }
}
