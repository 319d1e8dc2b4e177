/*
 * Runs the profile tab: a header with avatar, name, check-in count, season totals merged with the
 * live run, a sport-type pager and check-in and express-path buttons, placed above a friend list
 * ranked by check-in days. onActivityCreated builds the header through initView, which styles and
 * wires its views and then fills them from CheckInFacade profile data. onTabOpen shows a
 * no-internet message, opens Facebook login or starts a refresh, and onRefreshSuccess fetches
 * Facebook data and redraws. The check-in button leads through GPS, resort and publish-permission
 * checks to checkIn. While a run is recording, the fragment binds to the location service between
 * onResume and onPause and redraws the totals on every location update.
 */
package com.ls.skiresort.ui.fragments;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.ls.checkin.AppPref;
import com.ls.checkin.CheckInFacade;
import com.ls.checkin.GetFacebookDataTask;
import com.ls.requests.challenge.UserStatVO;
import com.ls.requests.vo.PeopleVO;
import com.ls.requests.vo.ProfileDataVO;
import com.ls.requests.vo.SportType;
import com.ls.skiresort.App;
import com.ls.skiresort.Extras;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.domain.location.LocationBinder;
import com.ls.skiresort.domain.location.LocationManager;
import com.ls.skiresort.domain.location.LocationObserver;
import com.ls.skiresort.domain.location.LocationService;
import com.ls.skiresort.domain.profile.Features;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.track.SeasonTotals;
import com.ls.skiresort.domain.track.TrackProxy;
import com.ls.skiresort.ui.BrowserActivity;
import com.ls.skiresort.ui.adapters.FriendListAdapter;
import com.ls.skiresort.ui.adapters.TypeAdapter;
import com.ls.skiresort.ui.view.CustomProgressBar;
import com.ls.skiresort.utils.Units;
import com.ls.social.facebook.FacebookHelper;
import com.ls.social.facebook.FacebookProxy;
import com.ls.social.facebook.FacebookSessionHelper;
import com.ls.social.facebook.FacebookUtils;
import com.ls.speedometer.SpeedometerInfo;
import com.ls.speedometer.SpeedometerProxy;
import com.ls.utils.NetworkHelper;
import com.ls.utils.PopUpHelper;
import com.ls.volley.VolleyImageView;
import com.ls.volley.VolleyLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One instance acts as the click listener for the header buttons, the pager's page listener, the
 * location service connection and the location observer.
 */
public class ProfileFragment extends TabFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, ServiceConnection, LocationObserver {

    public static final String TAG = ProfileFragment.class.getName();
    /**
     * Inflated in initView and later added as the friend list's header; nearly every method looks
     * up views inside it, so it must exist before any of them run.
     */
    private View profileViewHeader;
    private CustomProgressBar customProgressBar;
    /**
     * Supplies the accent colour, button drawables, feature switches and the profile's units type
     * used throughout the header.
     */
    private ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
    /**
     * "#.##" drops trailing zeros, so 12.5 shows as "12.5", while the totals format "0.00" keeps
     * two decimals, so 3.1 shows as "3.10".
     */
    private static final String DECIMAL_FORMAT_FOR_MPH = "#.##";

    /**
         * Formatting for total session data
         */
        private static final String DECIMAL_FORMAT_FOR_TOTALS = "0.00";

    /**
     * The same key registers the observer in onServiceConnected and removes it in
     * removeLocationObserver, so the two must stay equal.
     */
    public static final String LOCATION_OBSERVER_KEY = "ProfileFragment.LOCATION_OBSERVER_KEY";

    /**
     * Reports whether a run is being recorded, which decides if the service connection is opened
     * at all.
     */
    private SpeedometerProxy mSpeedometerProxy = Model.INSTANCE.getSpeedometerProxy();
    /**
     * Set in initUserStat when a run is recording, which opens the connection when resumed. It is
     * read in onResume and onPause so the service connection is only opened and closed in pairs.
     */
    private boolean mIsBindingMode = false;
    /**
     * Null until the first onServiceConnected; removeLocationObserver checks it so it can run
     * before any connection.
     */
    private LocationBinder mLocationBinder;

    /**
     * Adapter over SportType.getTypeList(); the pager position doubles as the sport type index
     * stored in AppPref.
     */
    private TypeAdapter mTypeAdapter;
    private ViewPager mTypeViewer;

    /**
     * Every lifecycle callback of this fragment is forwarded to this helper so the Facebook
     * session follows the fragment.
     */
    private UiLifecycleHelper mUiHelper;

    /**
     * Steps the sport-type pager one page per tap; the left button only moves while the current
     * page is above zero.
     */
    private View.OnClickListener mTypeChangeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            int currentItem = mTypeViewer.getCurrentItem();
            int count = mTypeAdapter.getCount();
            if (id == R.id.btnLeft) {
                if (currentItem > 0) {
                    currentItem--;
                    mTypeViewer.setCurrentItem(currentItem);
                }
            } else if (id == R.id.btnRight) {
                if (currentItem < count) {
                    currentItem++;
                    mTypeViewer.setCurrentItem(currentItem);
                }
            }
        }
    };

    /**
     * Does nothing on session changes; the login outcome is handled in onActivityResult through
     * onFacebookAuthorize instead.
     */
    private Session.StatusCallback mStatusCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState sessionState, Exception e) {
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here so that it exists before the later lifecycle calls forward to it.
        mUiHelper = new UiLifecycleHelper(getActivity(), mStatusCallback);
        mUiHelper.onCreate(savedInstanceState);
    }
    
    @Override
    public String onCreateTabTitle(Context theContext) {
        return theContext.getString(R.string.PROFILE);
    }

    @Override
    public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout holds the friend list; the profile header is attached to that list
        // later rather than being part of this layout.
        return inflater.inflate(R.layout.fragment_view_profile, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView needs both the activity and the fragment's view, since fillKingOfTheHillView
        // calls getView(), so it waits until the activity is created.
        initView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first so the Facebook session receives the result before the request codes
        // below are checked.
        mUiHelper.onActivityResult(requestCode, resultCode, data);
        // The sign-in result goes to the Facebook login handler; the publish result goes to the
        // check-in flow.
        if(requestCode == FacebookProxy.REQUEST_CODE_AUTHORIZE) {
            onFacebookAuthorize(resultCode);
        } else if(requestCode == FacebookHelper.REQUEST_CODE_PUBLISH) {
            if(resultCode == Activity.RESULT_OK) {
                checkIn();
            } else {
                // Re-enable the check-in button so the user can try again
                profileViewHeader.findViewById(R.id.btnCheckIn).setClickable(true);
            }
        }
    }

    /**
     * An OK result with an open session triggers a refresh; any other outcome shows a failure
     * toast and finishes the host activity.
     */
    private void onFacebookAuthorize(int resultCode) {
        Session session = Session.getActiveSession();
        if(resultCode == Activity.RESULT_OK && session != null && session.isOpened()) {
            updateFacebookData();
        } else {
            PopUpHelper.showToast(getActivity(), R.string.Login_failed);
            if(getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mUiHelper.onResume();

        // Open service connection and start pulling speeedometer info only when mIsBindingMode is true;
        if (mIsBindingMode && mSpeedometerProxy.isRecording()) {
            LocationManager.INSTANCE.openServiceConnection(this);
        } else {
            mIsBindingMode = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mUiHelper.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        // Mirrors onResume, so a connection is only closed when one was opened.
        if (mIsBindingMode) {
            // The observer is removed before the connection closes so the paused fragment gets no
            // further location callbacks.
            removeLocationObserver();
            LocationManager.INSTANCE.closeServiceConnection(this);
        }
        super.onPause();
        mUiHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mUiHelper.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location, SpeedometerInfo speedometerInfo) {
        // Each update redraws the header with the season totals plus the current run.
        updateSpeedometerData(speedometerInfo);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Registers as observer and draws right away from the service's current track info, so the
        // display does not wait for the next fix.
        mLocationBinder = (LocationBinder) service;
        mLocationBinder.addLocationObserver(LOCATION_OBSERVER_KEY, this);
        LocationService locationService = mLocationBinder.getLocationService();
        updateSpeedometerData(locationService.getTrackInfo());
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int thePosition) {
        // The selected page index is stored as the sport type, and a local broadcast tells other
        // listeners the type changed.
        AppPref.setSportType(getActivity(), thePosition);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        localBroadcastManager.sendBroadcast(new Intent(Extras.ACTION_UPDATE_SPORT_TYPE.value()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.btnCheckIn) {
            // Disabled to block repeated taps; each failure path and the end of checkIn make it
            // clickable again.
            profileViewHeader.findViewById(R.id.btnCheckIn).setClickable(false);
            requestPermissionToCheckIn();
        } else if (id == R.id.btnExpressPath) {
            startBrowserActivity();
        }
    }

    void initView () {
        // Inflated without a parent because it becomes a list header in fillKingOfTheHillView.
        profileViewHeader = getActivity().getLayoutInflater().inflate(R.layout.incl_profile, null);
        customProgressBar = new CustomProgressBar(profileViewHeader);

        initProfileView();
        fillProfileView();
    }

    @Override
    public void onTabOpen () {
        // Nothing happens unless needToRefresh reports true; the branches below are tried in
        // order.
        if(needToRefresh()) {
            FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
            // check internet
            if (!NetworkHelper.isOnline(getActivity())) {
                showNoInternetMessage();
            // otherwize check if session is opened
            } else if (!FacebookUtils.isSessionOpen()) {
                showFacebookLoginDialog();
                // if userProfile is empty and we have opened facebook session
            } else if (FacebookUtils.isSessionOpen() && facebookProxy.isUserEmpty() || PullSettings.needRefreshProfileScreen()) {
                showSwipeProgress();
                onRefresh();
            }
        }
    }

    @Override
    void onRefreshSuccess() {
        // An automatic refresh clears the profile refresh flag so onTabOpen will not repeat it,
        // while a manual refresh leaves the flag as it was.
        if(!isManualRefresh()) {
            PullSettings.setProfileScreen(false);
        }
        if (FacebookUtils.isSessionOpen()) {
            facebookDataTask();
        } else {
            showFacebookLoginDialog();
        }
    }

    /**
     * Initialize view
     */
    private void initProfileView() {
        // The same accent colour tints the distance, speed, calories, vertical and max-progress
        // labels.
        int accentColor = profileProxy.getAccentColor();

        TextView txtDistance = (TextView) profileViewHeader.findViewById(R.id.txtDistance);
        txtDistance.setTextColor(accentColor);

        TextView txtSpeed = (TextView) profileViewHeader.findViewById(R.id.txtSpeed);
        txtSpeed.setTextColor(accentColor);

        TextView txtCalories = (TextView) profileViewHeader.findViewById(R.id.txtCalories);
        txtCalories.setTextColor(accentColor);

        TextView txtVertical = (TextView) profileViewHeader.findViewById(R.id.txtVertical);
        txtVertical.setTextColor(accentColor);

        TextView txtMaxProgress = (TextView) profileViewHeader.findViewById(R.id.txtMaxProgress);
        txtMaxProgress.setTextColor(profileProxy.getAccentColor());

        View btnCheckIn = profileViewHeader.findViewById(R.id.btnCheckIn);
        // Already checked in today hides the button; otherwise it is wired up but left unclickable
        // while no Facebook user is known.
        if(AppPref.isCheckedInToday(App.getContext())) {
            btnCheckIn.setVisibility(View.GONE);
        } else {
            Drawable btnCheckinDrawable = profileProxy.getBtnCheckinDrawable();
            btnCheckIn.setBackgroundDrawable(btnCheckinDrawable);
            btnCheckIn.setOnClickListener(this);
            if(Model.INSTANCE.getFacebookProxy().getFacebookUser() == null) {
                btnCheckIn.setClickable(false);
            }
        }

        Button btnExpressPath = (Button) profileViewHeader.findViewById(R.id.btnExpressPath);
        Features features = profileProxy.getFeatures();
        Features.ExpressPath expressPath = features.getExpressPath();

        // The express-path button is shown and wired only when the profile features enable it.
        if (!expressPath.isEnabled()) {
            btnExpressPath.setVisibility(View.GONE);
        } else {
            btnExpressPath.setOnClickListener(this);
        }

        mTypeViewer = (ViewPager) profileViewHeader.findViewById(R.id.typeViewer);
        mTypeAdapter = new TypeAdapter(SportType.getTypeList());
        mTypeViewer.setOnPageChangeListener(this);
        mTypeViewer.setAdapter(mTypeAdapter);
        // Restores the sport type saved by onPageSelected.
        mTypeViewer.setCurrentItem(AppPref.getSportType(profileViewHeader.getContext()));
        profileViewHeader.findViewById(R.id.btnLeft).setOnClickListener(mTypeChangeListener);
        profileViewHeader.findViewById(R.id.btnRight).setOnClickListener(mTypeChangeListener);
    }

    /**
     * Fill profile view
     */
    private void fillProfileView() {
        // With no profile data, nothing is filled, so the header is not attached to the list
        // either.
        ProfileDataVO profileData = CheckInFacade.INSTANCE.getProfileData();
        if (profileData != null) {
            PeopleVO currentUser = profileData.getCurrentUser();

            VolleyImageView imgAvatar = (VolleyImageView) profileViewHeader.findViewById(R.id.imgAvatar);
            VolleyLoader.load(imgAvatar, currentUser.createPhotoUrl(), false);

            String name = currentUser.getFullUserName();

            TextView txtName = (TextView) profileViewHeader.findViewById(R.id.txtName);
            txtName.setText(name);

            fillKingOfTheHillView(profileData);

            UserStatVO userStat = currentUser.getUserStat();
            initUserStat(userStat);
        }
    }


    private void fillKingOfTheHillView (ProfileDataVO profileData) {
        // The ranking is built only when the user checked in today: friends at the resort plus the
        // user, sorted with the days comparator, and the first element's check-ins are taken as
        // the maximum. Otherwise the list stays empty and the maximum is 0, so the bar gets (0,
        // the user's check-ins).
        int maxDaysOnResort = 0;
        List<PeopleVO> sortedUserList = new ArrayList<PeopleVO>();

        if (AppPref.isCheckedInToday(App.getContext())) {
            sortedUserList.addAll(profileData.getResortFriendList());
            sortedUserList.add(profileData.getCurrentUser());
            Collections.sort(sortedUserList, PeopleVO.getSortByDaysComparator());
        }

            if(sortedUserList.size() > 0) {
                PeopleVO peopleMax = sortedUserList.get(0);
                maxDaysOnResort = peopleMax.getUserStat().getCheckins();
            }

        int profileProgressValue = profileData.getCurrentUser().getUserStat().getCheckins();

        TextView txtMaxProgress = (TextView) profileViewHeader.findViewById(R.id.txtMaxProgress);
        txtMaxProgress.setText(Integer.toString(maxDaysOnResort));
        // The bar receives the leader's check-ins and the user's own check-ins, and the label
        // shows the leader's count.
        customProgressBar.setProgress(maxDaysOnResort, profileProgressValue);

        fillKingOfTheHillView(sortedUserList);
    }

    private void fillKingOfTheHillView(List<PeopleVO> sortedUserList) {
        // On the first call the list has no adapter, so the header and footer are added before
        // setAdapter. Later calls find the HeaderViewListAdapter the list wraps around its
        // adapter, and they unwrap it to swap in the new list.
        ListView listViewFriends = (ListView) getView().findViewById(R.id.pullRefreshListFriends);
        HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) listViewFriends.getAdapter();
        if (headerAdapter == null) {
            FriendListAdapter adapter = new FriendListAdapter(getView().getContext(), sortedUserList);
            if (listViewFriends.getHeaderViewsCount() <= 1) {
                listViewFriends.addHeaderView(profileViewHeader);
                View footer = getActivity().getLayoutInflater().inflate(R.layout.footer_king_of_the_hill_desc, null);
                listViewFriends.addFooterView(footer);
            }
            listViewFriends.setAdapter(adapter);
        } else {
            FriendListAdapter adapter = (FriendListAdapter) headerAdapter.getWrappedAdapter();
            adapter.setList(sortedUserList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fill user data
     *
     * @param userStat user statistics
     */
    private void initUserStat(UserStatVO userStat) {
        // A null stat leaves the check-in count and totals untouched.
        if (userStat != null) {
            TextView txtCheckIns = (TextView) profileViewHeader.findViewById(R.id.txtCheckIns);
            txtCheckIns.setBackgroundDrawable(profileProxy.getSmallRoundDrawable());

            txtCheckIns.setText(userStat.getCheckins() + " CHECKINS");

            // The first time a recording is seen, binding mode starts. If the fragment is already
            // resumed, onResume will not run again, so the connection is opened here; otherwise
            // onResume opens it.
            if (mSpeedometerProxy.isRecording() && !mIsBindingMode) {
                mIsBindingMode = true;
                // Past onResume, the connection is opened here.
                if (isResumed()) {
                    LocationManager.INSTANCE.openServiceConnection(this);
                }
            }

            // An empty SpeedometerInfo shows the season totals alone until the service supplies
            // live run data.
            updateSpeedometerData(new SpeedometerInfo());
        }
    }


    /**
     * Update speedometer (run) info
     *
     * @param speedometerInfo current speedometer (run) info
     */
    private void updateSpeedometerData(SpeedometerInfo speedometerInfo) {
        // Season totals are recomputed from all stored tracks on each call. Top speed takes the
        // larger of season and run, and the other values add the run's amounts: a season top speed
        // of 12 with a run top speed of 15 shows 15, and 20 season runs plus 3 run runs show "23
        // RUNS".
        DecimalFormat decimalFormat = new DecimalFormat(DECIMAL_FORMAT_FOR_TOTALS);

        TrackProxy trackProxy = Model.INSTANCE.getTrackProxy();
        SeasonTotals seasonTotals = new SeasonTotals(trackProxy.getTracks());

        float speedValue = seasonTotals.getSeasonSpeed();
        float distanceValue = seasonTotals.getSeasonDistance();
        int runsValue = seasonTotals.getSeasonRuns();
        double verticalValue = seasonTotals.getSeasonVertical();
        double caloriesValue = seasonTotals.getSeasonCalories();

        if (speedometerInfo.getTopSpeed() > speedValue){
            speedValue = speedometerInfo.getTopSpeed();
        }

        distanceValue += speedometerInfo.getDistance();
        runsValue += speedometerInfo.getRuns();
        verticalValue += speedometerInfo.getVert();
        caloriesValue += speedometerInfo.getCalories();


        // Runs
        TextView txtRuns = (TextView) profileViewHeader.findViewById(R.id.txtRuns);
        txtRuns.setBackgroundDrawable(profileProxy.getSmallRoundDrawable());
        txtRuns.setText(runsValue + " RUNS");

        Profile.UnitsType unitsType = profileProxy.getProfile().getUnitsType();

        // Distance
        TextView txtDistance = (TextView) profileViewHeader.findViewById(R.id.txtDistance);
        // Distance and vertical are converted by Units for the profile's units type and printed
        // with two decimals plus the matching suffix.
        String distance = decimalFormat.format(Units.convertDistanceKilometersMiles(distanceValue, unitsType));
        txtDistance.setText(distance + " " + Units.getKilometerMileDistanceValueSufix(unitsType));

        // Vertical
        TextView txtVertical = (TextView) profileViewHeader.findViewById(R.id.txtVertical);
        String vertical = decimalFormat.format(Units.convertDistanceMetersFeet(verticalValue, unitsType));
        txtVertical.setText(vertical + " " + Units.getMeterFeetDistanceValueSuffix(unitsType, true));

        // Speed (convert meters/second into (mph - miles per hour || km/h - kilometer per hour)
        DecimalFormat formatterSpeed = new DecimalFormat(DECIMAL_FORMAT_FOR_MPH);

        TextView txtSpeed = (TextView) profileViewHeader.findViewById(R.id.txtSpeed);
        // The speed value is converted by Units from meters per second into the profile's units
        // and printed with up to two decimals.
        String speed = formatterSpeed.format(Units.convertSpeedKilometersMilesFromMeters(
                speedValue, unitsType));

        txtSpeed.setText(speed + " " + Units.getSpeedValueSuffix(unitsType));

        //Calories
        TextView txtCalories = (TextView) profileViewHeader.findViewById(R.id.txtCalories);
        // Calories are rounded to a whole number, so 249.6 shows as "250".
        txtCalories.setText(Long.toString(Math.round(caloriesValue)));
    }

    /**
     * Request for facebook data and rebuild listview if need
     */
    private void facebookDataTask() {
        // After the superclass work, the background step makes a hidden check-in unless a real or
        // fake check-in already happened today. It uses the activity's base context and is skipped
        // once the fragment has lost its activity.
        GetFacebookDataTask facebookDataTask = new GetFacebookDataTask() {
            @Override
            public Void doInBackground(Void... voids) {
                super.doInBackground(voids);

                FragmentActivity activity = getActivity();
                if (activity != null) {
                    Context appContext = activity.getBaseContext();

                    if (!AppPref.isCheckedInToday(appContext) && !AppPref.isFakeCheckedInToday(appContext)) {
                        CheckInFacade.INSTANCE.hiddenCheckIn(appContext);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                FragmentActivity activity = getActivity();
                if(activity != null) {
                    // Prepare data for list views of feed and profile
                    fillProfileView();

                    // A check-in tap recorded before the refresh, with no check-in yet today,
                    // continues straight into the check-in flow. Otherwise the progress is hidden
                    // and the button re-enabled.
                    if(AppPref.wasCheckinClicked() && !AppPref.isCheckedInToday(activity)){
                        requestPermissionToCheckIn();
                    } else {
                        hideSwipeProgress();
                        profileViewHeader.findViewById(R.id.btnCheckIn).setClickable(true);
                    }
                }
            }
        };

        facebookDataTask.execute();
    }

    /**
     * Request permission if gps turn on and is resort exist.
     */
    private void requestPermissionToCheckIn() {
        FragmentActivity activity = getActivity();

        boolean isGpsOn = LocationManager.INSTANCE.isGpsOn();
        // The resort test needs GPS on and a first fix; without a fix the user is not at the resort.
        Location location = LocationManager.INSTANCE.getLocation();
        // The location null check short-circuits, so isUserAtResort is only asked with GPS on and
        // a known fix.
        boolean isResortNearby = isGpsOn && location != null && CheckInFacade.INSTANCE.isUserAtResort(location, activity);

        if(!isGpsOn) {
            LocationManager.INSTANCE.showGpsUnavailableDialog(activity);
            profileViewHeader.findViewById(R.id.btnCheckIn).setClickable(true);
        } else if (isResortNearby == false) {
            PopUpHelper.showToast(App.getContext(), getString(R.string.msg_you_must_be_at_the_resort));
            profileViewHeader.findViewById(R.id.btnCheckIn).setClickable(true);
        } else {
            // A true return means the permission is already held and the check-in starts now. On
            // false nothing more happens here, and the publish result handled in onActivityResult
            // can start it.
            boolean hasPermission = FacebookHelper.requestPermissionToCheckIn(getActivity());
            if (hasPermission) {
                checkIn();
            }
        }
    }

    private void checkIn() {
        // The activity is captured before the runnable runs. The facade check-in runs inside the
        // runnable given to the session helper, and the UI update is posted back with
        // runOnUiThread and skipped once the fragment has no activity.
        final FragmentActivity activity = getActivity();
        showSwipeProgress();
        profileViewHeader.findViewById(R.id.btnCheckIn).setClickable(false);
        FacebookSessionHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CheckInFacade.INSTANCE.checkIn(activity);

                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                fillProfileView();
                                final View btnCheckIn = ProfileFragment.this.profileViewHeader.findViewById(R.id.btnCheckIn);
                                btnCheckIn.setClickable(true);
                                // The button is hidden only when the check-in was recorded for
                                // today; otherwise it stays clickable for another try.
                                if (AppPref.isCheckedInToday(App.getContext())) {
                                    btnCheckIn.setVisibility(View.GONE);
                                }
                                hideSwipeProgress();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Show facebook login dialog if need
     */
    private void showFacebookLoginDialog() {
        FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
        // Login uses the same empty callback, so its outcome arrives only through
        // onActivityResult.
        facebookProxy.login(getActivity(), mStatusCallback);
    }

    /**
     * Start activity with express path web site
     */
    private void startBrowserActivity() {
        String expressPathUrl = getString(R.string.express_pass_url);
        Intent intent = new Intent(getActivity(), BrowserActivity.class);
        // The express-pass address from resources is passed to BrowserActivity under the
        // "extra.url" extra.
        intent.putExtra("extra.url", expressPathUrl);
        startActivity(intent);
    }

    /**
     * Does nothing before the first service connection, because the binder is still null then.
     */
    public void removeLocationObserver() {
        if (mLocationBinder != null) {
            mLocationBinder.removeLocationObserver(LOCATION_OBSERVER_KEY);
        }
    }

    /**
     * Shows the progress indicator and starts a refresh, which ends in onRefreshSuccess and the
     * Facebook data task.
     */
    private void updateFacebookData () {
        showSwipeProgress();
        onRefresh();
    }
}
