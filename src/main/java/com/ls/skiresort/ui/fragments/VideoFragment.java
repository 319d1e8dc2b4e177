/*
 * Shows the resort's videos in a header grid whose header displays the proxy's last update time.
 * initView binds the adapter once the first background UpdateTask has read every video from the
 * proxy. Later UpdateTasks only swap data into that existing adapter. A refresh runs an Agent that
 * loads the videos and then starts an UpdateTask, and at most one such Agent is kept and can be
 * cancelled. The last visible grid position is saved with the instance state and scrolled back to
 * after the view is recreated.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ls.skiresort.Extras;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.domain.video.Video;
import com.ls.skiresort.domain.video.VideosProxy;
import com.ls.skiresort.ui.adapters.VideosAdapter;
import com.ls.skiresort.ui.utils.HeaderGridView;
import com.ls.skiresort.ui.view.empty.LastUpdateEmptyView;
import com.ls.skiresort.ui.view.util.TimeHeaderInitializer;
import com.ls.trailtap.ws.common.Agent;
import com.ls.utils.NetworkHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Videos screen fragment.
 */
public class VideoFragment extends TabFragment {

    //-------------------------------------
    // Constants
    //-------------------------------------

    public static final String TAG = "com.ls.skiresort.ui.fragments.VideoFragment";


    //-------------------------------------
    // Members
    //-------------------------------------

    private final VideosProxy mVideoProxy = Model.INSTANCE.getVideosProxy();
    /**
     * Stays null until the first load in initView finishes, and plain UpdateTasks do nothing while
     * it is null.
     */
    private VideosAdapter mAdapter;
    /**
     * Holds the running loader so it can be cancelled on destroy or when a new refresh starts.
     */
    private Agent mDataLoader;
    private TimeHeaderInitializer mHeaderInitializer;


    //-------------------------------------
    // Overrides
    //-------------------------------------

    @Override
    public String onCreateTabTitle(Context theContext) {
        return theContext.getString(R.string.VIDEOS);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any loader still pending once the fragment itself is destroyed.
        cancelDataLoading();
    }

    @Override
    public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_videos, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (getView() != null) {
            HeaderGridView gridVideos = (HeaderGridView) getView().findViewById(R.id.gridVideos);
            // The last visible position, not the first, is saved, so restoring scrolls just far
            // enough to bring that item into view.
            int position = gridVideos.getLastVisiblePosition();
            outState.putInt(Extras.VIDEO_FRAGMENT_OPEN_POSITION.value(), position);
        }
    }


    //-------------------------------------
    // Setup
    //-------------------------------------

    void initView(final Bundle state) {
        // The header is set up and shows the stored update time before any videos have loaded.
        mHeaderInitializer = new TimeHeaderInitializer();
        final HeaderGridView gridVideos = (HeaderGridView) getView().findViewById(R.id.gridVideos);
        setEmptyView(gridVideos);

        mHeaderInitializer.initHeader(gridVideos, R.string.VIDEOS);
        updateHeader();
        // Swipe refresh is turned off while the first load runs, so a refresh cannot start before
        // the adapter exists.
        new UpdateTask() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                disableSwipe();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // On the first load mAdapter is still null, so the base step skips and the adapter
                // is created here instead.
                super.onPostExecute(aVoid);
                if (getView() != null) {
                    mAdapter = new VideosAdapter(getActivity(), videoList);
                    gridVideos.setAdapter(mAdapter);

                    if (state != null) {
                        // The state is non-null only when the view is recreated, and -1 is used if
                        // no position was saved.
                        int pos = state.getInt(Extras.VIDEO_FRAGMENT_OPEN_POSITION.value(), -1);
                        gridVideos.smoothScrollToPosition(pos);
                    }

                    enableSwipe();
                }
            }
        }.execute();
    }

    //-------------------------------------
    // Refresh
    //-------------------------------------

    @Override
    public void onTabOpen() {
        if (needToRefresh() && PullSettings.needRefreshVideosScreen()) {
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
        // As with the trails screen, only an automatic refresh clears the stored videos flag.
        if (!isManualRefresh()) {
            PullSettings.setVideosScreen(false);
        }

        // The previous loader is cancelled first, so repeated refreshes never leave two loaders
        // running.
        cancelDataLoading();
        mDataLoader = new Agent() {
            @Override
            protected void onPostExecute(Boolean result) {
                if (getActivity() != null) {
                    hideSwipeProgress();
                    // After loading, a fresh UpdateTask reads all videos from the proxy again and
                    // updates the header time.
                    new UpdateTask().execute();
                }
                super.onPostExecute(result);
            }
        };
        mDataLoader.setState(Agent.STATE_VIDEO_LOADING);
        mDataLoader.execute();
    }

    private void cancelDataLoading() {
        if (mDataLoader != null) {
            mDataLoader.cancel(true);
            mDataLoader = null;
        }
    }


    //-------------------------------------
    // Empty view
    //-------------------------------------

    @Override
    protected View onCreateEmptyView() {
        // The empty view also shows the last update time next to the videos title.
        LastUpdateEmptyView view = new LastUpdateEmptyView(getActivity().getBaseContext());
        view.initHeader(R.string.VIDEOS, mVideoProxy.getLastUpdateTime());
        return view;
    }


    //-------------------------------------
    // Others
    //-------------------------------------

    private class UpdateTask extends AsyncTask<Void, Void, Void> {

        /**
         * Each task has its own list, which is filled in doInBackground and read in onPostExecute
         * only after that has finished.
         */
        final List<Video> videoList = new ArrayList<Video>();

        @Override
        protected Void doInBackground(Void... voids) {
            videoList.addAll(mVideoProxy.getAllVideos());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (getView() != null && mAdapter != null) {
                mAdapter.setData(videoList);
                mAdapter.notifyDataSetChanged();
                updateHeader();
            }
        }

    }

    /**
     * Needs mHeaderInitializer, so it can run only after initView has created it.
     */
    private void updateHeader() {
        mHeaderInitializer.updateHeaderTime(mVideoProxy.getLastUpdateTime());
    }
}
