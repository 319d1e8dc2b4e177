/*
 * Shows one park as an image with a title and description instead of a list. It inflates its own
 * root layout and wires a SwipeRefresher to that layout's swipe container, so onCreateSwipingView
 * returns null. On start and after each refresh, the cached ParkVO from ParkProxy decides between
 * the content layout and the empty popup, and updateView loads the image through Volley before
 * filling the text. A refresh runs GetParkCmd in an AsyncTask and then re-reads the proxy.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ls.logger.L;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.model.xml.park.GetParkCmd;
import com.ls.skiresort.model.xml.park.ParkProxy;
import com.ls.skiresort.model.xml.park.ParkVO;
import com.ls.skiresort.ui.utils.SwipeRefresher;
import com.ls.trailtap.ws.common.CommandException;
import com.ls.utils.NetworkHelper;
import com.ls.volley.VolleyImageView;
import com.ls.volley.VolleyLoader;

import java.util.HashMap;

public class ParksMtHighFragment extends TabFragment {

    public static final String TAG = ParksMtHighFragment.class.getName();

    @Override
    public String onCreateTabTitle(Context theContext) {
        return theContext.getString(R.string.PARKS);
    }

    @Override
    public View onCreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_park_mthigh, container, false);
    }

    @Override
    public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No swiping view is used; this fragment supplies its own root layout and refresher
        // instead.
        return null;
    }

    @Override
    public SwipeRefresher onCreateSwipeRefresher(final View rootView) {
        // The refresher wraps the root layout's swipe container and is given this fragment.
        final SwipeRefresher swipeRefresher = new SwipeRefresher((SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer), this);
        swipeRefresher.initSwipeOptions();
        return swipeRefresher;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final ParkProxy proxy = Model.INSTANCE.getParkProxy();
        final ParkVO park = proxy.getPark();
        // The visibility toggle runs before updateView, so a null park leaves only the empty popup
        // showing.
        setEmptyView(park);
        updateView(park);
    }


    void updateView(final ParkVO park) {
        // A null park loads nothing; setEmptyView has already hidden the content.
        if (park != null) {

            final VolleyImageView imgPhoto = (VolleyImageView) getView().findViewById(R.id.imgParks);
            final String imageUrl = park.getImageUrl();

            // The text is filled in both the error and success callbacks, so it appears only after
            // the image attempt ends, whether or not the image loaded.
            VolleyLoader.loadWithCallback(imgPhoto, imageUrl, new VolleyImageView.ResponseObserver() {
                @Override
                public void onError(final VolleyImageView view) {
                    fillMtHighParkView(park);
                }

                @Override
                public void onSuccess(final VolleyImageView view) {
                    fillMtHighParkView(park);
                }
            }, true);

        }
    }

    private void fillMtHighParkView(final ParkVO park) {
        // The image callback can arrive after the fragment is detached; the text fill is then
        // skipped.
        if (getActivity() != null) {
            final TextView txtTitle = (TextView) getView().findViewById(R.id.txtTitle);
            final TextView txtDescription = (TextView) getView().findViewById(R.id.txtDescription);

            txtTitle.setText(park.getTitle());
            txtDescription.setText(park.getDescription());
        }
    }


    @Override
    public void onTabOpen() {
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

        final AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // The command is sent with an empty parameter map.
                    GetParkCmd webMethod = new GetParkCmd(new HashMap<String, String>());
                    webMethod.execute();
                } catch(CommandException e) {
                    // A failed command is only logged; onPostExecute still runs and shows whatever
                    // park the proxy holds.
                    L.e(e.toString());
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                hideSwipeProgress();

                if (getActivity() != null) {
                    final ParkProxy proxy = Model.INSTANCE.getParkProxy();
                    final ParkVO park = proxy.getPark();
                    setEmptyView(park);
                    updateView(park);
                }
            }
        };
        task.execute();
    }


    /**
     * A non-null park shows layoutContent and hides popupEmptyData, and a null park does the
     * reverse; nothing happens once the activity is gone.
     */
    void setEmptyView(final ParkVO park) {
        if (getActivity() != null) {
            final View view = getView();
            if (park != null) {
                view.findViewById(R.id.layoutContent).setVisibility(View.VISIBLE);
                view.findViewById(R.id.popupEmptyData).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.layoutContent).setVisibility(View.GONE);
                view.findViewById(R.id.popupEmptyData).setVisibility(View.VISIBLE);
            }
        }
    }
}
