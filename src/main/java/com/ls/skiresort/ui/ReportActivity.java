package com.ls.skiresort.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.ls.skiresort.AppConstants;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.database.MapDataProxy;
import com.ls.skiresort.domain.map.ResortMapProxy;
import com.ls.skiresort.domain.profile.LocalConfig;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.profile.Urls;
import com.ls.skiresort.ui.fragments.ReportFragment;
import com.ls.skiresort.ui.fragments.ReportLakelouiseFragment;
import com.ls.skiresort.ui.fragments.ReportMammothFragment;
import com.ls.skiresort.ui.fragments.ReportMthighFragment;
import com.ls.utils.DialogHelper;
import com.ls.utils.NetworkHelper;
import com.ls.utils.PopUpHelper;
import com.ls.utils.YoutubeErrorDialog;

public class ReportActivity extends ParentActivity {

    private static final String FLURRY_TAG = "User is on reports screen";

    /**
     * Request code handed to the YouTube error dialog when the YouTube service check fails.
     */
    public static final int YOUTUBE_REQUEST_CODE = 1010;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_report);

        // init fragment; a recreated screen gets its fragment back from the saved state
        if (savedInstanceState == null) {
            initFragment();
        }
    }

    @Override
    public void initActionBar() {
        super.initActionBar();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.Report));
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated first so the background task has the item to show or hide once its
        // URL check finishes.
        getMenuInflater().inflate(R.menu.report_video_menu, menu);
        runMenuVisibilityTask(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        boolean handled = true;
        // Only the report-video item is handled here; anything else, such as the up button, goes
        // to the parent class.
        if (item.getItemId() == R.id.action_reportvideo) {
            openResortReport();
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.logEvent(FLURRY_TAG, true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent(FLURRY_TAG);
    }

    private void runMenuVisibilityTask(final Menu menu) {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Proxy lookups and formatting run off the main thread; only onPostExecute touches
                // the menu.
                ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
                MapDataProxy mapDataProxy = Model.INSTANCE.getMapDataProxy();
                // get url
                Urls urls = profileProxy.getUrls();
                String url = urls.getVideoReport();
                // get cat_id
                int catId = ResortMapProxy.getReportPalSubCat(mapDataProxy.getSelectedMapId());
                // The profile URL is a format pattern whose placeholder takes the category id,
                // e.g. a pattern ending in "cat=%d" with catId 12 ends in "cat=12".
                url = String.format(url, catId);

                return url;
            }

            @Override
            protected void onPostExecute(String url) {
                // A null or empty URL hides the item; any other string shows it.
                if (url != null && url.length() != 0) {
                    MenuItem menuItem = menu.findItem(R.id.action_reportvideo);
                    menuItem.setVisible(true);
                } else {
                    MenuItem menuItem = menu.findItem(R.id.action_reportvideo);
                    menuItem.setVisible(false);
                }
            }
        };

        task.execute();
    }

    /**
     * Three resorts get their own fragment class; every other resort type uses the generic
     * ReportFragment.
     */
    private void initFragment() {
        LocalConfig.ResortType resortType = LocalConfig.getResortType();
        Fragment fragment;
        if (LocalConfig.ResortType.MAMMOTH == resortType) {
            fragment = new ReportMammothFragment();
        } else if (LocalConfig.ResortType.MTHIGH == resortType) {
            fragment = new ReportMthighFragment();
        } else if (LocalConfig.ResortType.LAKE_LOUISE == resortType) {
            fragment = new ReportLakelouiseFragment();
        } else {
            fragment = new ReportFragment();
        }
        // The fragment goes into the fragmentHolder container of view_report, so setContentView
        // must run before this call, as it does in onCreate.
        getSupportFragmentManager().beginTransaction().add(R.id.fragmentHolder, fragment).commit();
    }


    private void openResortReport() {
        // While offline, only a toast is shown and nothing is started.
        if (!NetworkHelper.isOnline(getBaseContext())) {
            PopUpHelper.showToast(getBaseContext(), R.string.internet_not_found);
        } else {
            ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
            MapDataProxy mapDataProxy = Model.INSTANCE.getMapDataProxy();

            // Built up front for the non-YouTube path; the YouTube path replaces it with a player
            // intent.
            Intent intent = new Intent(ReportActivity.this, VideoPlayerActivity.class);

            Urls urls = profileProxy.getUrls();
            String url = urls.getVideoReport();

            // get cat_id
            int catId = ResortMapProxy.getReportPalSubCat(mapDataProxy.getSelectedMapId());

            // Same URL derivation as in runMenuVisibilityTask, repeated on the main thread so the
            // click uses the current selected map.
            url = String.format(url, catId);

            if (url != null && url.length() > 0) {

                Uri videoUri = Uri.parse(url);
                String authority = videoUri.getAuthority();

                if (!"www.youtube.com".equals(authority)) {
                    intent.putExtra(AppConstants.URLS.VIDEO_URL_KEY, url);
                    startActivity(intent);
                } else {
                    YouTubeInitializationResult result = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(this);
                    Profile profile = profileProxy.getProfile();
                    // v holds a video id and list a playlist id; when both are present, the video
                    // is played.
                    String videoId = videoUri.getQueryParameter("v");
                    String playListId = videoUri.getQueryParameter("list");

                    // Playback needs the YouTube service; when the check fails, an error dialog
                    // built from the result is shown instead.
                    if (result.equals(YouTubeInitializationResult.SUCCESS)) {
                        if (videoId != null) {
                            intent = YouTubeStandalonePlayer.createVideoIntent(this, profile.getGoogleApiKey(), videoId);
                            startActivity(intent);
                        } else if (playListId != null) {
                            intent = YouTubeStandalonePlayer.createPlaylistIntent(this, profile.getGoogleApiKey(), playListId);
                            startActivity(intent);
                        } else {
                            // A YouTube URL with neither v nor list cannot be played, so only an
                            // error toast appears.
                            Toast.makeText(this, getString(R.string.Error_occurred_please_try_again_later), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        YoutubeErrorDialog youtubeErrorDialog = YoutubeErrorDialog.newInstance(result, YOUTUBE_REQUEST_CODE);
                        DialogHelper.showAllowStateLoss(this, null, youtubeErrorDialog);
                    }
                }
            } else {
                Toast.makeText(this, getString(R.string.Error_occurred_please_try_again_later), Toast.LENGTH_LONG).show();
            }
        }
    }

}
