/*
 * Plays the video at the URL from the intent in a VideoView that fills the screen, with the action
 * bar hidden. A loading dialog stays up until the player is prepared or fails; an error shows an
 * alert, and pressing OK or cancelling the loading dialog closes the activity. The activity also
 * finishes itself when playback completes.
 */
package com.ls.skiresort.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.flurry.android.FlurryAgent;
import com.ls.skiresort.AppConstants;
import com.ls.skiresort.R;
import com.ls.skiresort.ui.dialogs.ProgressBarDialog;

/**
 * VideoView will run full-screen mode
 */
public class VideoPlayerActivity extends ParentActivity implements ProgressBarDialog.Interface {
	private static final int VIDEO_ID = 16011829;
	private static final String FLURRY_TAG = "User is watching video";
	private static final String CONNECTION_FAILED_TEXT = "Server connection failed";
	private static final String UNKNOWN_ERROR_TEXT = "Unknown playback error";
	private ProgressBarDialog mProgressBarDialog;
	private VideoView videoView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout mainLayout = new LinearLayout(this);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		videoView = new VideoView(this);
		videoView.setId(VIDEO_ID);
		// -1 is MATCH_PARENT, so the video view fills both the width and the height of the layout.
		mainLayout.addView(videoView, -1, -1);

		MediaController mediaController = new MediaController(this);
		String urlString = getIntent().getStringExtra(AppConstants.URLS.VIDEO_URL_KEY);

		// Without a URL, no source, controller, prepared or error listener is attached; start is
		// still called below and the loading dialog has nothing to dismiss it except a cancel.
		if (urlString != null) {
			videoView.setMediaController(mediaController);
			videoView.setVideoPath(urlString);

			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer theMediaPlayer) {
					dismissProgressDialog();
				}
			});

			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer theMediaPlayer, int theWhat, int theExtra) {
					dismissProgressDialog();
					showErrorNotification(theWhat);
					// Returning true marks the error as handled, so MediaPlayer does not go on to
					// call the completion listener; the activity closes only through the alert's
					// OK button.
					return true;
				}
			});
		}
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer theMediaPlayer) {
				finish();
			}
		});

		setContentView(mainLayout);

		initProgressDialog();
		videoView.requestFocus();
		// The loading dialog is shown before start so that it covers the time until onPrepared
		// fires.
		videoView.start();
	}

	/**
	 * Hide action bar
	 */
	@Override
	public void initActionBar() {
		// Replaces the parent's setup entirely, so the activity's only action-bar behaviour is to
		// hide it.
		getSupportActionBar().hide();
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.logEvent(FLURRY_TAG, true);
	}

	@Override
	public void onStop() {
		// Ends the timed event begun in onStart before the activity stops.
		FlurryAgent.endTimedEvent(FLURRY_TAG);
		super.onStop();
	}

	/**
	 * pause playing when the application go background
	 * 
	 */
	@Override
	protected void onPause() {
		super.onPause();

		if (videoView != null && videoView.isPlaying())
			videoView.pause();
	}

	@Override
	public void onHandleDialogCancel() {
		dismissProgressDialog();
		// Cancelling the loading dialog abandons playback and closes the activity.
		finish();
	}

	/**
	 * Show progress dialog that will indicate video loading
	 */
	private void initProgressDialog() {
		// The null check keeps repeated calls from stacking a second dialog.
		if (mProgressBarDialog == null) {
			mProgressBarDialog = ProgressBarDialog.newInstance(getString(R.string.loading));
			mProgressBarDialog.show(getSupportFragmentManager(), "progress_dialog");

		}
	}

	/**
	 * Dismiss progress dialog if its shown
	 */
	public void dismissProgressDialog() {
		if (mProgressBarDialog != null) {
			mProgressBarDialog.dismiss();
			// Clearing the field makes a later call a no-op, for example when onError follows
			// onPrepared.
			mProgressBarDialog = null;
		}
	}

	/**
	 * Show the alert dialog with error information
	 * 
	 * @param theWhat
	 *            error code
	 */
	public void showErrorNotification(int theWhat) {

		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		// Only a server-died code gets the connection message; every other code gets the generic
		// title.
		if (theWhat == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
			alertBuilder.setTitle(CONNECTION_FAILED_TEXT);
		} else {
			alertBuilder.setTitle(UNKNOWN_ERROR_TEXT);
		}
		alertBuilder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		AlertDialog errorAlert = alertBuilder.create();
		errorAlert.show();
	}
}
