package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.domain.camera.Camera;
import com.ls.skiresort.domain.camera.CamerasProxy;
import com.ls.skiresort.ui.adapters.CamsAdapter;
import com.ls.skiresort.ui.utils.HeaderGridView;
import com.ls.skiresort.ui.view.empty.LastUpdateEmptyView;
import com.ls.skiresort.ui.view.util.TimeHeaderInitializer;
import com.ls.trailtap.ws.common.Agent;
import com.ls.utils.NetworkHelper;
import com.ls.volley.VolleyLoader;

import java.util.List;

/**
 * Cams fragment, displays all cams
 */
public class CamerasFragment extends TabFragment {
	
	/** Tag to keep in FragmentManager */
	public static final String TAG = "com.ls.skiresort.ui.fragments.CamerasFragment";
	
	
	/** Proxy to obtain Cam data list*/
	private final CamerasProxy mCamerasProxy;
	
	/** Agent to get data */
	private Agent mDataLoader;
	
	/** Header time handler */
	private TimeHeaderInitializer mHeaderInitializer;

	/** Constructor */
	public CamerasFragment() {
		super();

		// The proxy is taken once from the Model singleton and reused for every update.
		mCamerasProxy = Model.INSTANCE.getCamerasProxy();
	}
	
	
	@Override
	public String onCreateTabTitle(Context theContext) {
		return theContext.getString(R.string.CAMS);
	}

	
	@Override
	public void onDestroy() {
		// Clear VOLLEY cache for images
        VolleyLoader.clearCamerasMemoryCache();
        
		// Cancel before teardown so a pending loader cannot update views of a destroyed fragment.
		cancelDataLoading();

		super.onDestroy();
	}
	
	@Override
	public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_view_cams, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView looks up views through the activity, so it must wait until the activity exists.
		initView();
	}

	/** Updates fragment with data */
	void initView() {
		mHeaderInitializer = new TimeHeaderInitializer();
		setEmptyView((HeaderGridView) getActivity().findViewById(R.id.pullRefreshGridCams));
		updateView();
	}
	
	@Override
	public void onTabOpen() {
		// Clear VOLLEY cache for images
        VolleyLoader.clearCamerasMemoryCache();
        
        // Automatically refresh if needed
    	if(needToRefresh()) {
    		// When offline, only a message is shown and no refresh is started.
    		if(NetworkHelper.isOnline(getActivity()) == false) {
    			showNoInternetMessage();
    		} else {
    			showSwipeProgress();
    			onRefresh();
    		}
    	}
	}
	
	@Override
    void onRefreshSuccess() {
		// A manual refresh leaves the cams refresh flag as it was.
		if(!isManualRefresh()) {
			// Reset UI update needs
			PullSettings.setCamsScreen(false);
		}
        
        // Drop any running loader first so only one request updates the grid.
        cancelDataLoading();
        mDataLoader = new Agent(){
            @Override
            protected void onPostExecute(Boolean result) {
                // getView is null once the tab's view is gone (detached, or paged away). UI work
                // is then skipped, but super still runs.
                if (getView() != null){
                	hideSwipeProgress();
                    updateView();
                }
                super.onPostExecute(result);
            }
        };
        mDataLoader.setState(Agent.STATE_CAMS_LOADING);
        mDataLoader.execute();
    }
    
    
    /** Cancels current data request*/
    private void cancelDataLoading(){
        if (mDataLoader != null){
            mDataLoader.cancel(true);
            // Cleared so a later cancel call does nothing.
            mDataLoader = null;
        }
    }

	@Override
	protected View onCreateEmptyView() {
		LastUpdateEmptyView view = new LastUpdateEmptyView(getActivity().getBaseContext());
		view.initHeader(R.string.CAMS, mCamerasProxy.getLastUpdateTime());
		return view;
	}
	
	/** Displays data */
	void updateView() {
		// Update camera list
		List<Camera> cameras = mCamerasProxy.getAllCameras();
		
		// With an empty list the grid is left as it was and no adapter is set.
		if(cameras.size() > 0) {
			// Init list
			HeaderGridView gridView = (HeaderGridView) getActivity().findViewById(R.id.pullRefreshGridCams);
			
			// Init and update header
			mHeaderInitializer.initHeader(gridView, R.string.CAMS);
			
			updateHeader();
			
			// A new adapter is built on every update rather than refreshing the old one.
			CamsAdapter adapter = new CamsAdapter(getActivity(), cameras);
			gridView.setAdapter(adapter);
			
			// Update header again after setting the adapter
			updateHeader();
		}
	}
	
	/** Updates header time */
	private void updateHeader() {
		mHeaderInitializer.updateHeaderTime(mCamerasProxy.getLastUpdateTime());
	}
}
