/*
 * Shows deals as a vertical stack of tappable images loaded through Volley, or an empty
 * placeholder when there are no deals. The first fill uses the deals already held by DealsProxy.
 * On refresh, an Agent is run in deals-loading state, and when it finishes, the placeholder is
 * toggled and the images are rebuilt. Tapping an image opens that deal's URL through an
 * ACTION_VIEW intent, and the Volley image memory cache is cleared when the fragment is destroyed.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ls.logger.L;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.domain.deals.Deals;
import com.ls.skiresort.domain.deals.DealsProxy;
import com.ls.skiresort.model.wscommands.UrlFactory;
import com.ls.skiresort.ui.view.StretchableImageView;
import com.ls.trailtap.ws.common.Agent;
import com.ls.utils.NetworkHelper;
import com.ls.volley.VolleyLoader;

import java.util.List;

public class DealsFragment extends TabFragment {

    public static final String TAG = DealsFragment.class.getName();

    public DealsFragment() {
    }

    @Override
    public String onCreateTabTitle(Context theContext) {
        return theContext.getString(R.string.DEALS);
    }

    @Override
    public void onDestroy() {
        // Clears the images held in memory so the deal images do not outlive the fragment.
        VolleyLoader.clearImagesMemoryCache();
        super.onDestroy();
    }

    @Override
    public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_deals, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    /**
     * Initialize view to proper state
     * <p/>
     * make the scroll view fill the viewport
     * set empty view
     * update view
     */
    void initView() {
        ((ScrollView) getView().findViewById(R.id.pullRefreshScrollDeals)).setFillViewport(true);
        final LinearLayout dealsHolder = (LinearLayout) getView().findViewById(R.id.layoutDealsHolder);
        setEmptyView();
        // The first fill uses stored deals only and starts no network request.
        updateView(dealsHolder);
    }

    @Override
    public void onTabOpen() {
        // Unlike the challenges tab, only the base-class check decides whether a refresh is due.
        if (needToRefresh()) {
            if (!NetworkHelper.isOnline(getActivity())) {
                showNoInternetMessage();
            } else {
                showSwipeProgress();
                onRefresh();
            }
        }
    }

    /**
     * Shows the empty placeholder when no deals are loaded, otherwise shows the deals holder.
     */
    void setEmptyView() {
        final DealsProxy dealsProxy = Model.INSTANCE.getDealsProxy();
        final List<Deals> dealsList = dealsProxy.getAllDeals();
        if (dealsList.size() == 0) {
            // Looks the views up through the activity, so the whole activity hierarchy is
            // searched, not only this fragment's view.
            getActivity().findViewById(R.id.layoutDealsHolder).setVisibility(View.GONE);
            getActivity().findViewById(R.id.popupEmptyData).setVisibility(View.VISIBLE);
        } else {
            getActivity().findViewById(R.id.layoutDealsHolder).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.popupEmptyData).setVisibility(View.GONE);
        }
    }

    @Override
    void onRefreshSuccess() {
        // An automatic refresh clears the deals flag; a manual refresh leaves it set.
        if (!isManualRefresh()) {
            PullSettings.setDealsScreen(false);
        }
        final Agent agent = new Agent() {
            protected void onPostExecute(Boolean aBoolean) {
                // The activity is null once the fragment is detached; the views are then left
                // alone, but super still runs.
                if (DealsFragment.this.getActivity() != null) {
                    hideSwipeProgress();
                    setEmptyView();
                    final LinearLayout dealsHolder = (LinearLayout) getActivity().findViewById(R.id.layoutDealsHolder);
                    updateView(dealsHolder);
                }
                super.onPostExecute(aBoolean);
            }
        };
        // The state tells the Agent to load deals before it is executed.
        agent.setState(Agent.STATE_DEALS_LOADING);
        agent.execute();
    }

    /**
     * Add deals to grid.
     *
     * @param dealsHolder grid
     */
    void updateView(final LinearLayout dealsHolder) {
        final DealsProxy dealsProxy = Model.INSTANCE.getDealsProxy();
        final List<Deals> dealsList = dealsProxy.getAllDeals();
        // Clearing first makes each call replace the images instead of adding to them.
        dealsHolder.removeAllViews();
        for (final Deals deal : dealsList) {
            final StretchableImageView image = new StretchableImageView(getActivity());
            image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openDealsDetail(deal.getUrl());
                }
            });
            image.setImageUrl(UrlFactory.getDealsImage(deal.getPhoto().intValue()), VolleyLoader.getImageLoader(getActivity()));
            // getDimension returns pixels for the current screen; the same padding goes on all
            // four sides.
            int padding = (int) getResources().getDimension(R.dimen.padding10);
            image.setPadding(padding, padding, padding, padding);

            dealsHolder.addView(image);
        }
    }

    /**
     * Open Deals Page
     *
     * @param url Deals specific url
     */
    private void openDealsDetail(String url) {
        // Any failure, such as ActivityNotFoundException when no app can handle the URI, is logged
        // instead of crashing the tab.
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (Exception ex) {
            L.e("Unable to open URL" + url);
        }
    }
}
