/*
 * Shows the saved Instagram photos for the profile's hashtag in a grid and refreshes them from the
 * API. A refresh builds the request URL from the profile's Instagram settings, fetches and parses
 * it on a background thread, and saves the converted photos in the model. It then redraws the grid
 * from the model on the main thread. The grid always shows what the model holds, so a failed fetch
 * leaves the earlier photos in place.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.ls.httpclient.CommandException;
import com.ls.httpclient.RemoteCommand;
import com.ls.instagram.domain.MediaItemFull;
import com.ls.instagram.handler.MediaJHandler;
import com.ls.instagram.ws.Instagram;
import com.ls.instagram.ws.Response;
import com.ls.logger.L;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.panorama.instagram.InstagramPhotoVO;
import com.ls.skiresort.domain.profile.Features;
import com.ls.skiresort.ui.adapters.PhotoAdapter;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The Instagram photos of the resort's hashtag.
 */
public class InstagramFragment extends TabFragment {

    private AsyncTask<Void, Void, Boolean> mLoader;

    @Override
    public String onCreateTabTitle(Context theContext) {
        return theContext.getString(R.string.INSTAGRAM);
    }

    @Override
    public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_instagram, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyView((GridView) getView().findViewById(R.id.gridInstagram));
        updateView();
    }

    @Override
    public void onDestroy() {
        if (mLoader != null) {
            mLoader.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onTabOpen() {
        // No connectivity check here; onRefresh performs it and shows the offline message itself.
        if (needToRefresh()) {
            showSwipeProgress();
            onRefresh();
        }
    }

    @Override
    void onRefreshSuccess() {
        // Built on the main thread, where onRefresh has already confirmed that the activity
        // exists.
        final String url = getMediaUrl(getActivity());
        mLoader = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... theParams) {
                try {
                    RemoteCommand command = new RemoteCommand(url);
                    command.execute();
                    Response response = new MediaJHandler((JSONObject) command.getServerResponse().getData()).getResult();
                    // Any response other than Code200 returns false without saving, which keeps
                    // the stored photos.
                    if (!Response.Code200.equals(response)) {
                        return false;
                    }
                    @SuppressWarnings("unchecked")
                    List<MediaItemFull> items = (List<MediaItemFull>) response.getData();
                    // Saved from the background thread; the grid reads the model later, in
                    // onPostExecute.
                    Model.INSTANCE.getInstagramProxy().save(toPhotos(items));
                    return true;
                } catch (CommandException e) {
                    L.e(e.getMessage());
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean theResult) {
                // Redraws whether or not the load succeeded, since the model still holds the last
                // saved set.
                if (getView() != null) {
                    hideSwipeProgress();
                    updateView();
                }
            }
        };
        mLoader.execute();
    }

    private static String getMediaUrl(Context theContext) {
        Features.Instagram instagram = Model.INSTANCE.getProfileProxy().getFeatures().getInstagram();
        // The hashtag and token are URL-encoded, so a hashtag "ski day" becomes "ski%20day" in the
        // path; the profile's count is appended as the count parameter.
        return Instagram.getApiUrl(theContext) + "/tags/" + Uri.encode(instagram.getHashtag()) + "/media/recent?access_token="
                + Uri.encode(Instagram.getAccessToken(theContext)) + "&count=" + instagram.getCount();
    }

    private static List<InstagramPhotoVO> toPhotos(List<MediaItemFull> theItems) {
        List<InstagramPhotoVO> result = new ArrayList<InstagramPhotoVO>();
        for (MediaItemFull item : theItems) {
            // Items without a standard-resolution image are skipped, because the url, width and
            // height all come from it.
            if (item.getStandardResolution() == null) {
                continue;
            }
            InstagramPhotoVO photo = new InstagramPhotoVO();
            photo.setId(item.getId());
            photo.setTime(item.getCreatedTime());
            photo.setUrl(item.getStandardResolution().getUrl());
            photo.setWidth(item.getStandardResolution().getWidth());
            photo.setHeight(item.getStandardResolution().getHeight());
            result.add(photo);
        }
        return result;
    }

    void updateView() {
        List<String> urls = new ArrayList<String>();
        for (InstagramPhotoVO photo : Model.INSTANCE.getInstagramProxy().getAll()) {
            urls.add(photo.getUrl());
        }
        GridView grid = (GridView) getView().findViewById(R.id.gridInstagram);
        // A null adapter when there are no photos lets the empty view set in onActivityCreated
        // take over.
        grid.setAdapter(urls.isEmpty() ? null : new PhotoAdapter(getActivity(), urls, PhotoAdapter.Type.INSTAGRAM));
    }
}
