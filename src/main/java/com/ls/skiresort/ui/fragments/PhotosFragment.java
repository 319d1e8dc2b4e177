/*
 * Shows a grid of photos from GalleryHelper's URL list under a header that shows the last update
 * time. mDataLoader holds the one running Agent, so a new refresh or onDestroy cancels the
 * previous one before anything else. After a load completes, updateView builds a new PhotoAdapter
 * and re-initializes the header. onDestroy also clears Volley's in-memory image cache.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.domain.photo.PhotosProxy;
import com.ls.skiresort.ui.adapters.GalleryHelper;
import com.ls.skiresort.ui.adapters.PhotoAdapter;
import com.ls.skiresort.ui.utils.HeaderGridView;
import com.ls.skiresort.ui.view.empty.LastUpdateEmptyView;
import com.ls.skiresort.ui.view.util.TimeHeaderInitializer;
import com.ls.trailtap.ws.common.Agent;
import com.ls.utils.NetworkHelper;
import com.ls.volley.VolleyLoader;

import java.util.List;

public class PhotosFragment extends TabFragment {

    public static final String TAG = PhotosFragment.class.getName();

    /**
     * At most one loader runs at a time; cancelDataLoading cancels and forgets it.
     */
    private Agent mDataLoader;
    private TimeHeaderInitializer mHeaderInitializer;

    @Override
    public String onCreateTabTitle(Context theContext) {
        return theContext.getString(R.string.PHOTOS);
    }

    @Override
    public void onDestroy() {
        // Clears Volley's in-memory image cache along with any running load when the fragment is
        // destroyed.
        VolleyLoader.clearImagesMemoryCache();
        cancelDataLoading();
        super.onDestroy();
    }

    @Override
    public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_photos, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }


    void initView() {
        mHeaderInitializer = new TimeHeaderInitializer();
        // The header initializer and empty view are set up before the first updateView call, which
        // needs both.
        setEmptyView((AbsListView) getView().findViewById(R.id.pullRefreshGridPhotos));
        updateView();
    }

    @Override
    public void onTabOpen() {
        // A refresh starts only when needToRefresh() is true and PullSettings still flags photos;
        // offline, a message is shown instead.
        if (needToRefresh() && PullSettings.needRefreshPhotosScreen()) {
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
        // Only an automatic refresh clears the photos flag, so later tab opens do not refresh
        // again until it is set again.
        if (!isManualRefresh()) {
            PullSettings.setPhotosScreen(false);
        }
        // Any earlier load is cancelled first so two loaders never finish and rebuild the grid in
        // turn.
        cancelDataLoading();
        mDataLoader = new Agent() {

            @Override
            protected void onPostExecute(Boolean result) {
                // Skipped once the tab's view is gone (detached, or paged away).
                if (getView() != null) {
                    hideSwipeProgress();
                    updateView();
                }
                super.onPostExecute(result);
            }
        };
        mDataLoader.setState(Agent.STATE_PHOTOS_LOADING);
        mDataLoader.execute();
    }


    @Override
    protected View onCreateEmptyView() {
        final LastUpdateEmptyView view = new LastUpdateEmptyView(getActivity().getBaseContext());
        view.initHeader(R.string.PHOTOS, Model.INSTANCE.getPhotosProxy().getLastUpdateTime());
        return view;
    }


    private void cancelDataLoading() {
        if (mDataLoader != null) {
            // The loader is cancelled and dropped, so a second call does nothing.
            mDataLoader.cancel(true);
            mDataLoader = null;
        }
    }


    void updateView() {
        final List<String> urlList = GalleryHelper.getPhotoUrlList();

        // An empty URL list leaves the grid untouched, including any adapter it already has.
        if (!urlList.isEmpty()) {
            // The grid is looked up through the activity rather than the fragment's view.
            final HeaderGridView gridView = (HeaderGridView) getActivity().findViewById(R.id.pullRefreshGridPhotos);


            final PhotoAdapter adapter = new PhotoAdapter(getActivity(), urlList, PhotoAdapter.Type.PHOTOS);


            // The header is re-initialized on every call, then its time is set from the photos
            // proxy.
            mHeaderInitializer.initHeader(gridView, R.string.PHOTOS);
            updateHeader();

            gridView.setAdapter(adapter);
        }
    }

    private void updateHeader() {
        final PhotosProxy proxy = Model.INSTANCE.getPhotosProxy();
        mHeaderInitializer.updateHeaderTime(proxy.getLastUpdateTime());
    }
}
