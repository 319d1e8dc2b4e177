/*
 * Shows the recorded runs of one track on a swipeable map gallery, plays each run back, and lets
 * the user step between runs, delete a run, open its altitude chart or share it. Run ids arrive in
 * the launch intent. A background task loads every run's locations and builds one dataset manager
 * per run, keyed by run id. Empty runs are dropped before the gallery is filled. The ordered
 * `runIds` array and the `traceManagers` map are the shared state that navigation, playback,
 * deletion and sharing all index into. The current run is whichever one the `RunPlayer` holds.
 */
package com.ls.skiresort.domain.tracerecord;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ls.logger.L;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.tracerecord.database.LightLocationVO;
import com.ls.skiresort.domain.tracerecord.database.RunVO;
import com.ls.skiresort.domain.tracerecord.database.TraceProxy;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordImageDatasetManager;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordMapLocationsTranslator;
import com.ls.skiresort.domain.tracerecord.kml.KMLFactory;
import com.ls.skiresort.domain.tracerecord.kml.KMLPostUtiles;
import com.ls.skiresort.domain.tracerecord.widgets.RunPlayer;
import com.ls.skiresort.domain.tracerecord.widgets.TraceView;
import com.ls.skiresort.domain.tracerecord.widgets.TraceViewGallery;
import com.ls.skiresort.ui.ParentActivity;
import com.ls.skiresort.ui.ShareActivity;
import com.ls.skiresort.ui.dialogs.EmailDefaultSocialDialog;
import com.ls.skiresort.ui.dialogs.EmailInstagramSocialDialog;
import com.ls.skiresort.ui.dialogs.SocialDialog;
import com.ls.utils.DialogHelper;
import com.ls.utils.ImageHelper;
import com.ls.utils.IntentUtils;
import com.ls.utils.PopUpHelper;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

public class TraceActivity extends ParentActivity implements RunPlayer.RunPlayerDelegate,
        TraceViewGallery.OnMapSwitchListener {

    /**
     * Result code sent back through `finish()` once a run has been deleted. It differs from
     * `RESULT_OK` (-1) and `RESULT_CANCELED` (0), so callers can tell an edit apart.
     */
    public static final int RESULT_EDITED = -2;

    private static final String RUN_ID_EXTRA = "run_id_extra";
    private static final String TRACK_ID_EXTRA = "track_id_extra";

    private SocialDialog mSocialDialog = null;

    /**
     * Stays null until a deletion succeeds, so an unchanged screen returns no explicit result.
     */
    private Integer mResult = null;

    /**
     * Run ids in display order. A run's position here is its navigation index, and that index plus
     * one is the number shown in its label.
     */
    private long[] runIds;
    /**
     * One dataset manager per run id. It is replaced as a whole after loading and after each
     * deletion.
     */
    private Map<Long, TraceRecordImageDatasetManager> traceManagers;
    /**
     * Null until the first run is played. Its run id is what `getCurrentRunId()` reports.
     */
    private RunPlayer runPlayer;

    private MenuItem mActionDeleteMenuItem;
    private MenuItem mActionViewChartItem;
    /**
     * Stays -1 when the launch intent carries no track id. It is used only to remove the whole
     * track once deleting leaves no runs.
     */
    private long mTrackId = -1;

    /**
     * Copies the run ids in list order, and that order becomes the run numbering on this screen.
     */
    public static final Intent initExecutionIntent(final Context theContext, long trackId, final List<RunVO> theRuns) {
        Intent intent = new Intent(theContext, TraceActivity.class);
        long[] runIds = new long[theRuns.size()];
        int counter = 0;
        for (RunVO run : theRuns) {
            runIds[counter] = run.getId();
            counter++;
        }
        intent.putExtra(RUN_ID_EXTRA, runIds);
        intent.putExtra(TRACK_ID_EXTRA, trackId);
        return intent;
    }

    @Override
    public void finish() {
        // Sets a result only after an edit, so the caller otherwise gets the platform default.
        if (mResult != null) {
            setResult(mResult);
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starting the load before `setContentView` works because `onPreExecute` runs at once
        // while `onPostExecute` is posted to the UI thread. By the time it runs, `onCreate` has
        // returned and the layout views exist.
        initTraceManagerAsync();

        setContentView(R.layout.view_trace_activity);
    }

    private void initTraceManagerAsync() {
        runIds = getIntent().getLongArrayExtra(RUN_ID_EXTRA);
        mTrackId = getIntent().getLongExtra(TRACK_ID_EXTRA, -1);
        Assert.assertNotNull("Run id array can't be null", runIds);
        Assert.assertNotSame("Runs list can't be empty", runIds.length, 0);
        if (runIds != null) {
            new InitManagerTask().execute(runIds);
        } else {
            L.e("runId = null");
        }
    }

    /**
     * Runs on the background thread. The locations of all runs are pooled into one translator
     * shared by every manager, so every run is placed on the same set of profile maps. Each
     * manager also gets its run's position in the array and builds its subtraces before it is
     * returned.
     */
    protected final Map<Long, TraceRecordImageDatasetManager> initTraceManagers(long[] theRunIds) {
        Map<Long, List<LightLocationVO>> locationsMap = new HashMap<Long, List<LightLocationVO>>();
        List<LightLocationVO> allLocations = new LinkedList<LightLocationVO>();
        TraceProxy proxy = Model.INSTANCE.getTraceProxy();
        for (long id: theRunIds) {
            List<LightLocationVO> locations = proxy.getLightLocationsForRunId(id);
            allLocations.addAll(locations);
            locationsMap.put(id, locations);
        }
        List<String> profileMapIds = getProfileMapIds();
        TraceRecordImageDatasetManager.ITraceRecordMapLocationsTranslator translator = new TraceRecordMapLocationsTranslator(allLocations,
                TraceRecordImageDatasetManager.getMapInfos(profileMapIds));
        Map<Long, TraceRecordImageDatasetManager> result = new HashMap<Long, TraceRecordImageDatasetManager>();
        int counter = 0;
        for (long id: theRunIds) {
            TraceRecordImageDatasetManager resultManager = new TraceRecordImageDatasetManager(locationsMap.get(id), profileMapIds,
                    this, translator, id, counter);
            resultManager.initSubtraces();
            result.put(id, resultManager);
            counter++;
        }
        return result;
    }

    private List<String> getProfileMapIds() {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        Profile profile = profileProxy.getProfile();
        List<String> profileMapIds = profile.getAllMapIds();
        return profileMapIds;
    }

    protected final void applyTraceManagersData(Map<Long, TraceRecordImageDatasetManager> theTraceManagers, long[] theRunIds) {
        // Stops any running playback before the data it reads is swapped out.
        if (runPlayer != null && !runPlayer.isFinished()) {
            runPlayer.stopPlayback();
        }
        // An empty list means either that every loaded run was empty or that the last run was just
        // deleted. In the second case `mResult` is set, so the now-empty track is removed as well
        // before the screen closes.
        if (theRunIds.length == 0) {
            PopUpHelper.showToast(getBaseContext(), getString(R.string.Tracking_data_is_incorrect));
            if (mResult  != null) {
                Model.INSTANCE.getTrackProxy().remove(mTrackId);
            }
            finish();
        } else {
            traceManagers = theTraceManagers;

            runIds = theRunIds;
            String mapId = null;
            if (runIds.length>0) {
                // The gallery is filled only if the first run's manager returns a map for position
                // 0. Otherwise the screen reports that no suitable map exists and closes.
                mapId = traceManagers.get(runIds[0]).getMapForPosition(0l, null);
            }
            if (mapId != null) {
                List<String> profileMapIds = getProfileMapIds();
                TraceViewGallery traceGallery = (TraceViewGallery) findViewById(R.id.trace_view_layout);
                traceGallery.setData(profileMapIds, traceManagers);
                traceGallery.setOnMapSwitchListener(this);
            } else {
                Toast.makeText(this,  "No suitable maps found", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Replaces any running player with a new one for this run and starts it on the map the gallery
     * currently shows. It returns whatever `startPlayback` reports and refreshes the play button
     * afterwards.
     */
    public boolean playRun(long theId) {
        if (runPlayer != null && !runPlayer.isFinished()) {
            runPlayer.stopPlayback();
        }
        TraceRecordImageDatasetManager manager = traceManagers.get(theId);
        runPlayer = new RunPlayer(manager, theId, this);
        TraceViewGallery view = (TraceViewGallery) findViewById(R.id.trace_view_layout);
        TraceView map = view.getCurrentMap();
        boolean result = runPlayer.startPlayback(map.getMapId());
        updateToggleButtonState();
        return result;
    }

    public void switchToRunAtPosition(int thePosition) {
        // Out-of-range positions are ignored. This is what lets the -1 and -2 produced by
        // next/previous do nothing. Labels are 1-based, so position 0 shows number 1.
        if (thePosition >= 0 && thePosition < runIds.length) {
            TextView view = (TextView) findViewById(R.id.run_name_label);
            view.setText(getString(R.string.run_number_label) + (thePosition  + 1));
            view.setVisibility(View.VISIBLE);

            // The menu may not be inflated yet, so the items are only shown when both references
            // exist.
            if (mActionDeleteMenuItem != null && mActionViewChartItem != null) {
                mActionDeleteMenuItem.setVisible(true);
                mActionViewChartItem.setVisible(true);
            }

            initNextPrevButtons(thePosition);

            long runId = runIds[thePosition];
            setCurrentRunIdToGallery(runId);
            playRun(runId);
        }
    }

    /**
     * With a single run, position 0 is also the last position, so both buttons end up disabled.
     */
    private void initNextPrevButtons(int thePosition) {
        if (thePosition == 0) {
            findViewById(R.id.previous_run_btn).setEnabled(false);
        } else {
            findViewById(R.id.previous_run_btn).setEnabled(true);
        }
        if (thePosition == runIds.length-1) {
            findViewById(R.id.next_run_btn).setEnabled(false);
        } else {
            findViewById(R.id.next_run_btn).setEnabled(true);
        }
    }

    /**
     * Returns -1 for a null id or an id not in the array. Next and previous rely on this: with no
     * current run, next computes -1 + 1 = 0, the first run.
     */
    public int getPositionForRun(Long theId) {
        if (theId != null) {
            for (int position = 0; position < runIds.length; position++) {
                if (runIds[position] == theId) {
                    return position;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    public void switchToNext(View v) {
        int position = getPositionForRun(getCurrentRunId());
        position++;
        switchToRunAtPosition(position);
    }

    public void switchToPrevious(View v) {
        int position = getPositionForRun(getCurrentRunId());
        position--;
        switchToRunAtPosition(position);
    }

    private Long getCurrentRunId() {
        return runPlayer != null ? runPlayer.getRunId() : null;
    }

    /**
     * Four states. With no player yet it starts the first run through `switchToNext`. A finished
     * run restarts on the current map, a paused run resumes, and a running one pauses.
     */
    public void togglePlay(View v) {
        if (runPlayer == null) {
            switchToNext(null);
        } else if (runPlayer.isFinished()) {
            TraceViewGallery view = (TraceViewGallery) findViewById(R.id.trace_view_layout);
            TraceView map = view.getCurrentMap();
            runPlayer.startPlayback(map.getMapId());
        } else if (runPlayer.isPaused()) {
            runPlayer.resumePlayback();
        } else {
            runPlayer.pausePlayback();
        }
        updateToggleButtonState();
    }

    @Override
    public void onPlaybackFinished(RunPlayer thePlayer) {
        updateToggleButtonState();
    }

    /**
     * The button's selected state mirrors whether the player is running. It is refreshed after
     * every user action and when playback ends by itself.
     */
    private void updateToggleButtonState() {
        boolean playing = false;
        if (runPlayer != null) {
            playing = runPlayer.isRunning();
        }
        View button = findViewById(R.id.play_pause_btn);
        button.setSelected(playing);
    }

    @Override
    public TraceView viewForMapId(RunPlayer thePlayer, String theId, boolean switchToMap) {
        TraceViewGallery traceGallery = (TraceViewGallery) findViewById(R.id.trace_view_layout);
        return traceGallery.viewForMapId(theId, switchToMap);
    }

    private void setCurrentRunIdToGallery(long theRunId) {
        TraceViewGallery traceGallery = (TraceViewGallery) findViewById(R.id.trace_view_layout);
        traceGallery.setCurrentRunId(theRunId);
    }

    /**
     * Returns null when the run is missing from the database, has no manager, or the temporary KML
     * file could not be created. In those cases the caller starts nothing.
     */
    private Intent prepareKMLIntent(Long theRunId, File theScreenshot) {
        TraceProxy proxy = Model.INSTANCE.getTraceProxy();
        RunVO run = proxy.getRun(theRunId);
        TraceRecordImageDatasetManager manager = traceManagers.get(theRunId);

        if (run != null && manager != null) {
            ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
            String appName = profileProxy.getProfile().getAppName();
            List<LightLocationVO> locations = manager.getLocations();
            String kmlString = KMLFactory.getKMLFileStringForRun(this, appName, run, locations);
            File tempFile = KMLPostUtiles.createTemporaryFile(kmlString);
            if (tempFile != null) {
                return KMLPostUtiles.getPostKmlIntent(getBaseContext(), appName,
                        KMLFactory.getDescriptionForRun(this, run), tempFile, theScreenshot);
            }
        }
        return null;
    }

    protected void showProgressDialog(String theMessage) {
        // Any previous progress dialog is dismissed first, so at most one fragment holds the
        // "progress_dialog" tag. The state-loss variants let this run from task callbacks after
        // the activity state was saved.
        dismissProgressDialog();
        ProgressDialogFragment progressDialog = ProgressDialogFragment.newInstance(theMessage);
        DialogHelper.showAllowStateLoss(this, "progress_dialog", progressDialog);
    }

    protected void dismissProgressDialog() {
        ProgressDialogFragment dialog = (ProgressDialogFragment) getSupportFragmentManager()
                .findFragmentByTag("progress_dialog");
        if (dialog != null) {
            DialogHelper.dismissAllowStateLoss(this, dialog);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.share_menu, menu);
        inflater.inflate(R.menu.trace_settings_menu, menu);

        mActionDeleteMenuItem = menu.findItem(R.id.action_delete_run);
        mActionViewChartItem = menu.findItem(R.id.action_view_chart);
        // Delete and chart stay hidden until a run becomes current. `switchToRunAtPosition` makes
        // them visible later.
        if (getCurrentRunId() == null) {
            mActionDeleteMenuItem.setVisible(false);
            mActionViewChartItem.setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_delete_run:
                onDeleteRunClicked(getBestCurrentRunID());
                break;
            case R.id.action_view_chart:
                onViewAltitudeChartClicked();
                break;
            case R.id.action_share:
                showChooseSocialDialog();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Falls back to the first run when nothing has been played yet, so menu actions always get an
     * id.
     */
    private Long getBestCurrentRunID() {
        Long runId = getCurrentRunId();
        if (runId == null) {
            runId = runIds[0];
        }
        return runId;
    }

    public void onDeleteRunClicked(long theRunId) {
        // Deletion runs on a background thread, and the screen is rebuilt in the task's
        // `onPostExecute`.
        new DeleteRunTask().execute(theRunId);
    }

    public void onViewAltitudeChartClicked() {
        Long runId = getBestCurrentRunID();
        FragmentManager fragManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragManager.beginTransaction();
        // The chart fragment is laid over the root view and put on the back stack under the run
        // id, so Back removes it. `commitAllowingStateLoss` keeps the commit from throwing if the
        // state was already saved.
        transaction.add(R.id.root_view, RunFragment.newInstance(traceManagers.get(runId)), runId.toString());
        transaction.addToBackStack(runId.toString());
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onMapSwitched(TraceViewGallery gallery, String theMapId) {
        if (runPlayer != null) {
            // Keeps playback on the map the user has just swiped to.
            runPlayer.forcePlaybackJumpToMapWithId(theMapId);
        }
    }

    private void showChooseSocialDialog() {
        // The null check stops repeated taps from stacking dialogs. The variant is chosen each
        // time the dialog is built, depending on whether Instagram is installed.
        if (mSocialDialog == null) {
            if(IntentUtils.isInstagramInstalled(getBaseContext())) {
                mSocialDialog = EmailInstagramSocialDialog.newInstance();
            } else {
                mSocialDialog = EmailDefaultSocialDialog.newInstance();
            }

            mSocialDialog.setInterface(mInterface);

            mSocialDialog.show(getSupportFragmentManager(), "choose_social_dialog");
        }
    }

    private void hideDialog() {
        // Clearing the field lets the next share request build a new dialog.
        mSocialDialog.dismiss();
        mSocialDialog = null;
    }

    private SocialDialog.Interface mInterface = new SocialDialog.Interface() {
        @Override
        public void onChooseSocial(int whichButton) {
            // E-mail posts the KML, Facebook and Twitter share the screenshot, and Instagram opens
            // it there. Any other code just closes the dialog.
            if (whichButton == SocialDialog.EMAIL) {
                Long runId = getBestCurrentRunID();
                new PostRunKmlTask().execute(runId);
            } else if (whichButton == SocialDialog.FACEBOOK) {
                share(ShareActivity.MODE_FACEBOOK);
            } else if (whichButton == SocialDialog.TWITTER) {
                share(ShareActivity.MODE_TWITTER);
            } else if (whichButton == SocialDialog.INSTAGRAM) {
                IntentUtils.openInstagram(TraceActivity.this, makeScreenshot());
            }

            // Closes the dialog after every choice, including unknown codes.
            hideDialog();
        }

        @Override
        public void onHandleDialogCancel() {
            hideDialog();
        }
    };

    private void share(int shareId) {
        // Writes a screenshot first and passes its file path to the share screen.
        ShareActivity.startActivity(this, shareId, makeScreenshot().getAbsolutePath());
    }

    private File makeScreenshot() {
        TraceViewGallery view = (TraceViewGallery) findViewById(R.id.trace_view_layout);
        TraceView map = view.getCurrentMap();
        // The drawing cache is turned on only for this capture and turned off again before
        // returning.
        view.setDrawingCacheEnabled(true);
        Bitmap b = view.getDrawingCache();
        int bWidth = b.getWidth();
        int bHeight = b.getHeight();
        // Crop the centre of the gallery to the size of the current map
        Point mapSize = new Point(Math.min(map.getMapWidth(), bWidth), Math.min(map.getMapHeight(), bHeight));
        // Centre crop example: for a 1080x1920 gallery bitmap and an 800x600 map, the source rect
        // is (540-400, 960-300, 540+400, 960+300) = (140, 660, 940, 1260). It is copied to a new
        // 800x600 bitmap.
        Rect src = new Rect(bWidth/2-mapSize.x/2, bHeight/2-mapSize.y/2, bWidth/2+mapSize.x/2, bHeight/2+mapSize.y/2);
        Rect dst = new Rect(0, 0, mapSize.x, mapSize.y);
        Bitmap background = Bitmap.createBitmap(mapSize.x, mapSize.y, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(background);
        c.drawBitmap(b, src, dst, null);

        // The crop is placed into the share layout, and that whole view is rendered to the final
        // image.
        View imageView = createImageView(background);
        Bitmap trace = ImageHelper.loadBitmapFromView(imageView, View.MeasureSpec.EXACTLY, 0);
        // The file name is fixed, so each screenshot overwrites the previous one in the cache
        // directory.
        File result = new File(ImageHelper.createCacheDir(getBaseContext(),""), "trace_screenshot.jpg");
        ImageHelper.saveImageAsJpg(trace, result.getAbsolutePath());

        view.setDrawingCacheEnabled(false);
        return result;
    }

    private View createImageView(Bitmap image) {
        LayoutInflater inflater = getLayoutInflater();
        View root = inflater.inflate(R.layout.view_share_trace_image, null);
        ImageView imgImage = (ImageView) root.findViewById(R.id.imgImage);
        imgImage.setImageBitmap(image);
        return root;
    }

    private class DeleteRunTask extends AsyncTask<Long, Void, Long> {

        @Override
        protected void onPreExecute() {
            showProgressDialog(getString(R.string.fetching_data));
        }

        @Override
        protected Long doInBackground(Long... args) {
            // Only the first argument is used, and the row is removed in the database before any
            // screen state changes.
            Long runId = args[0];
            TraceProxy proxy = Model.INSTANCE.getTraceProxy();
            proxy.removeRunWithId(runId);
            return runId;
        }

        @Override
        protected void onPostExecute(Long runId) {
            mResult = RESULT_EDITED;
            // Works on a copy of the manager map, without the deleted run, and hands it to
            // `applyTraceManagersData`.
            Map<Long, TraceRecordImageDatasetManager> managers = new HashMap<Long, TraceRecordImageDatasetManager>(traceManagers);
            managers.remove(runId);
            long[] oldIds = runIds;
            // Records where the deleted id sat in the old array. The loop copies every other id,
            // in order, into an array one shorter.
            int removedRunPosition = 1;
            if (oldIds.length > 0) {
                long[] runIds = new long[oldIds.length - 1];
                int cursor = 0;
                for (int counter = 0; counter < oldIds.length; counter++) {
                    if (oldIds[counter] != runId) {
                        if (cursor < runIds.length) {
                            runIds[cursor] = oldIds[counter];
                            cursor++;
                        }
                    } else {
                        removedRunPosition = counter;
                    }
                }

                // Rebuilds the gallery from the shortened lists. If no runs remain, this also
                // removes the track and closes the screen.
                applyTraceManagersData(managers, runIds);
                // Selects the run before the deleted one. Example: from [10,20,30], deleting 20
                // leaves [10,30] and selects position 0 (run 10). Deleting 10 selects the new first
                // run, 20.
                switchToRunAtPosition(Math.max(removedRunPosition - 1, 0));
            }
            dismissProgressDialog();
        }

    }

    /**
     * Loads every run id from the intent off the UI thread. It then keeps only runs whose manager
     * is not empty, preserving their order.
     */
    private class InitManagerTask extends AsyncTask<long[], Void, Map<Long, TraceRecordImageDatasetManager>> {

        @Override
        protected void onPreExecute() {
            showProgressDialog(getString(R.string.fetching_data));
        }

        @Override
        protected Map<Long, TraceRecordImageDatasetManager> doInBackground(long[]... args) {
            long[] runIds = args[0];
            return initTraceManagers(runIds);
        }

        @Override
        protected void onPostExecute(Map<Long, TraceRecordImageDatasetManager> managers) {
            List<Long> newRunIds = new LinkedList<Long>();
            // This reads the activity's `runIds` field, which still holds the ids from the intent
            // at this point.
            for (long runId : runIds) {
                if (!managers.get(runId).isEmptyRun()) {
                    newRunIds.add(runId);
                }
            }
            long[] newRunIdsArray = new long[newRunIds.size()];
            int counter = 0;
            for (Long runId : newRunIds) {
                newRunIdsArray[counter] = runId;
                counter++;
            }
            // Applying the filtered ids can finish the activity when all runs were empty or no map
            // fits.
            applyTraceManagersData(managers, newRunIdsArray);
            dismissProgressDialog();
            // Sets the buttons for position 0 before any run plays. Previous starts disabled, and
            // next is disabled too when there is only one run.
            initNextPrevButtons(0);
        }

    }

    private class PostRunKmlTask extends AsyncTask<Long, Void, Intent> {

        /**
         * Captured in `onPreExecute` and read in `doInBackground`, where the KML file and the mail
         * intent are built.
         */
        private File mScreenshot;

        @Override
        protected void onPreExecute() {
            showProgressDialog(getString(R.string.preparing_file));
            // The views are drawn on the UI thread.
            mScreenshot = makeScreenshot();
        }

        @Override
        protected Intent doInBackground(Long... args) {
            Long runId = args[0];
            return prepareKMLIntent(runId, mScreenshot);
        }

        @Override
        protected void onPostExecute(Intent intent) {
            // The dialog is closed even when no intent could be built. In that case nothing is
            // started.
            dismissProgressDialog();
            if (intent != null) {
                startActivity(intent);
            }
        }

    }

}
