/*
 * Shows a list of videos, each row with a thumbnail and a title, and opens the video when the
 * row's selector image is tapped. getView binds the row and attaches a fresh click listener built
 * around that row's video. The listener picks a playback route from the video's service name: the
 * YouTube standalone player using the profile's Google API key, an external browser, or the app's
 * own player activity. The list is held by reference and swapped whole by setData.
 */
package com.ls.skiresort.ui.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.ls.skiresort.AppConstants;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.video.Video;
import com.ls.skiresort.ui.VideoPlayerActivity;
import com.ls.utils.DialogHelper;
import com.ls.utils.IntentHelper;
import com.ls.utils.YoutubeErrorDialog;
import com.ls.volley.VolleyImageView;
import com.ls.volley.VolleyLoader;

import java.util.List;

public class VideosAdapter extends BaseAdapter {

	/**
	 * Replaced whole by setData; it must not be null, since getCount and getView read it directly.
	 */
	private List<Video> videoList = null;

	private FragmentActivity mActivity = null;

	private LayoutInflater layoutInflater = null;
	
	/**
	 * Passed to the YouTube error dialog when the YouTube API service is not available.
	 */
	public static final int YOUTUBE_REQUEST_CODE = 1010;

	/**
	 * Creates a new instance of {@link VideosAdapter}.
	 *
	 * @param theActivity - a {@link FragmentActivity}
	 * @param theCameras - a list of {@link Video}
	 */
	public VideosAdapter(final FragmentActivity theActivity, final List<Video> theCameras) {
		mActivity = theActivity;
		videoList = theCameras;
		layoutInflater = theActivity.getLayoutInflater();
	}

	/**
	 * Stores the new list without copying it and does not call notifyDataSetChanged, so the caller
	 * must trigger the refresh.
	 */
	public void setData(final List<Video> theCameras) {
		videoList = theCameras;
	}

	@Override
	public int getCount() {
		return videoList.size();
	}

	@Override
	public Object getItem(int thePosition) {
		return videoList.get(thePosition);
	}

	@Override
	public long getItemId(int thePosition) {
		return thePosition;
	}

	@Override
	public View getView(final int thePosition, final View theConvertView, final ViewGroup theParent) {

		// An empty list has nothing to bind, so the given view is returned as it came.
		if (getCount() == 0) {
			return theConvertView;
		}

		View resultView = theConvertView;
		ViewHolder holder = null;


		if (resultView == null) {

			resultView = layoutInflater.inflate(R.layout.list_item_videos, null);

			holder = new ViewHolder();

			holder.imgPhoto = (VolleyImageView)resultView.findViewById(R.id.imgPhoto);
			holder.txtBorderLine = (TextView)resultView.findViewById(R.id.txtBorderLine);
			holder.imgSelector = (ImageView)resultView.findViewById(R.id.imgSelector);
			resultView.setTag(holder);
		} else {
			holder = (ViewHolder)resultView.getTag();
		}

		final Video video = videoList.get(thePosition);
		holder.txtBorderLine.setText(video.getTitle());
		// A new listener is set on every bind, replacing the one from the row's earlier use, so a
		// recycled row opens the video it now shows.
		holder.imgSelector.setOnClickListener(getOnClickListener(video));

		// Passes R.drawable.default_image_video as the loading stub for the thumbnail.
		VolleyLoader.loadWithLoadingStub(holder.imgPhoto, video.getThumbnailUrl(), R.drawable.default_image_video);

		return resultView;
	}

	/**
	 * Service names are compared case-insensitively; a video whose service is none of the three
	 * names does nothing on tap.
	 */
	private View.OnClickListener getOnClickListener(final Video video) {
		final View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final Context context = v.getContext();
				if (video != null) {
					// The null check keeps the YouTube branch from failing on a missing service;
					// the later branches call equalsIgnoreCase on the literal, which returns false
					// for null.
					if ((video.getService() != null) && ("youtube").equalsIgnoreCase(video.getService())) {
						final YouTubeInitializationResult result
								= YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(context);
						final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
						final Profile profile = profileProxy.getProfile();
						// Only a SUCCESS result from the availability check opens the standalone
						// player; any other result shows the error dialog built from that result.
						if (result.equals(YouTubeInitializationResult.SUCCESS)) {
							final Intent intent =  YouTubeStandalonePlayer
									.createVideoIntent(mActivity,
											profile.getGoogleApiKey(), video.getVideoID());
							context.startActivity(intent);
						} else {
							final YoutubeErrorDialog dialog
									= YoutubeErrorDialog.newInstance(result, YOUTUBE_REQUEST_CODE);

							DialogHelper.showAllowStateLoss(mActivity, null, dialog);

						}
					} else if ("vimeo".equalsIgnoreCase(video.getService())) {
						// A missing browser raises ActivityNotFoundException, which is caught and
						// ignored, so the tap simply does nothing.
						try {
							IntentHelper.openBrowser(context, video.getVideoUrl());
						} catch (final ActivityNotFoundException e) {}
					} else if ("resort-interactive".equalsIgnoreCase(video.getService())) {
						// Hands the video URL to VideoPlayerActivity under
						// AppConstants.URLS.VIDEO_URL_KEY and starts it as a new task.
						final Intent videoPlayer = new Intent(context, VideoPlayerActivity.class);
						videoPlayer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						videoPlayer.putExtra(AppConstants.URLS.VIDEO_URL_KEY, video.getVideoUrl());
						context.startActivity(videoPlayer);
					}
				}
			}
		};
		return listener;
	}

	private static class ViewHolder {

		VolleyImageView imgPhoto;

		TextView txtBorderLine;

		ImageView imgSelector;
	}
}
