/*
 * Runs the resort map screen inside a FragmentActivity. It sets the layout and hosts a MapsGallery
 * of map pages. It links the menu toggles to three popups of layer filters: trail difficulty and
 * grooming, media, and friends. Each filter toggle saves its state in MapFilterProxy under the
 * selected map id and shows or hides the matching map layer, and setFilterState reloads those
 * states without firing listeners when the object is built and when a page scrolls. A map touch
 * opens media, shows a friend's name, or highlights a trail with a TrailPopup. The user's position
 * comes from a bound location service, and friends' positions are fetched on a single background
 * thread and handed back to the UI thread.
 */
package com.ls.skiresort.ui.view;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.facebook.android.FacebookError;
import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.ls.checkin.AppPref;
import com.ls.checkin.CheckInFacade;
import com.ls.logger.L;
import com.ls.requests.locations.LocationVO;
import com.ls.skiresort.AppConstants;
import com.ls.skiresort.Extras;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.database.MapDataProxy;
import com.ls.skiresort.domain.camera.Camera;
import com.ls.skiresort.domain.camera.CamerasProxy;
import com.ls.skiresort.domain.location.LocationBinder;
import com.ls.skiresort.domain.location.LocationManager;
import com.ls.skiresort.domain.location.LocationObserver;
import com.ls.skiresort.domain.map.Lift;
import com.ls.skiresort.domain.map.Trail;
import com.ls.skiresort.domain.mapfilter.MapFilterProxy;
import com.ls.skiresort.domain.panorama.Panorama;
import com.ls.skiresort.domain.panorama.PanoramasProxy;
import com.ls.skiresort.domain.photo.Photo;
import com.ls.skiresort.domain.photo.PhotosProxy;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.video.Video;
import com.ls.skiresort.domain.video.VideosProxy;
import com.ls.skiresort.model.helper.MapHelper;
import com.ls.skiresort.ui.PhotoGalleryActivity;
import com.ls.skiresort.ui.TabsActivity;
import com.ls.skiresort.ui.VideoPlayerActivity;
import com.ls.skiresort.ui.dialogs.TrailPopup;
import com.ls.skiresort.ui.drawables.TrailDrawable;
import com.ls.skiresort.ui.multimaps.MapPagerAdapter;
import com.ls.skiresort.ui.multimaps.MapPagerAdapter.LAYERS;
import com.ls.skiresort.ui.multimaps.MapsGallery;
import com.ls.skiresort.ui.utils.LifecycleManager;
import com.ls.skiresort.ui.view.colored.ColorStateListDrawable;
import com.ls.skiresort.ui.view.colored.DrawableUtil;
import com.ls.social.facebook.FacebookProxy;
import com.ls.social.facebook.UserAboutVO;
import com.ls.speedometer.SpeedometerInfo;
import com.ls.utils.ConvertUtils;
import com.ls.utils.DialogHelper;
import com.ls.utils.IntentHelper;
import com.ls.utils.MapResourceHelper;
import com.ls.utils.PopUpHelper;
import com.ls.utils.YoutubeErrorDialog;
import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.events.MapScrolledEvent;
import com.ls.widgets.map.events.MapTouchedEvent;
import com.ls.widgets.map.events.ObjectTouchEvent;
import com.ls.widgets.map.interfaces.Layer;
import com.ls.widgets.map.interfaces.MapEventsListener;
import com.ls.widgets.map.interfaces.OnMapScrollListener;
import com.ls.widgets.map.interfaces.OnMapTouchListener;
import com.ls.widgets.map.model.MapObject;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * Warnings are suppressed because the class calls Android APIs that are deprecated:
 * Activity.showDialog, View.setBackgroundDrawable and Resources.getDrawable(int).
 */
@SuppressWarnings("deprecation")
public class MapView
        implements OnMapScrollListener, OnMapTouchListener, OnCheckedChangeListener, OnClickListener
        , MapEventsListener, ServiceConnection, LocationObserver, OnPageChangeListener {

    /**
     * Key under which this object registers with, and later removes itself from, the
     * LocationBinder, so each add has a matching remove.
     */
    public static final String LOCATION_OBSERVER_KEY = "MapView.LOCATION_OBSERVER_KEY";
    /**
     * Request code handed to YoutubeErrorDialog when the YouTube API service is not available.
     */
    public static final int YOUTUBE_REQUEST_CODE = 1010;
    /**
     * Dialog id passed to activity.showDialog when one touch hits more than one media or friend
     * object.
     */
    private static final int SELECT_OBJECT_POPUP_DIALOG = 0;
    /**
     * Color int used for the open button's text and arrow and as the color filter of the close
     * button's outer background.
     */
    private static final int SHOW_MENU_BUTTON_COLOR = -1;

    /**
     * 8 dp converted to pixels with the system display density and truncated to int, so a density
     * of 2.0 gives 16 px and 1.5 gives 12 px; it sets the bounds of both menu arrow drawables.
     */
    private static final int ARROW_SIZE = (int) (8 * Resources.getSystem().getDisplayMetrics().density);
    /**
     * Static, so it outlives this instance; the friends toggle writes it and initFriendsPopUp
     * reads it to start a new MapView with the toggle already checked.
     */
    public static boolean friendLocationToggle = false;

    /**
     * Stores one boolean per (map id, layer) pair; every filter toggle writes to it and
     * setFilterState reads from it.
     */
    private final MapFilterProxy mapFilterProxy = Model.INSTANCE.getMapFilterProxy();

    private final FragmentActivity activity;
    private final List<String> mMapIds;
    private MapResourceHelper mapResourceHelper;

    /**
     * Map id used as the key for all filter reads and writes; initPopUpsFilters refreshes it from
     * MapDataProxy, so until that runs again writes go to the previous map.
     */
    private String currentMapId;

    private MapsGallery map;
    private TrailPopup trailInfoPopup;

    /**
     * One popup for each menu toggle (camera, skier, see friends); changePopUpVisibility keeps at
     * most one of them open.
     */
    private CustomPopUp trailPopUp = null;
    private CustomPopUp mediaPopUp = null;
    private CustomPopUp friendsPopUp = null;

    // menu
    private LinearLayout menuClosed;
    /**
     * Two versions of the menu panel; addMenuAnimation keeps exactly one of them VISIBLE when no
     * animation is running.
     */
    private LinearLayout menuOpened;
    // for skip grooming if no selection
    private View trailPopUpView = null;
    /**
     * Set by onToggleLayerItemClicked while it unchecks the groomed toggle, so
     * onGroomedItemClicked does not answer by turning every difficulty back on.
     */
    private boolean skipGrooming = false;
    /**
     * Set by onGroomedItemClicked while it flips the difficulty toggles, so those nested
     * onToggleLayerItemClicked calls do not uncheck groomed again.
     */
    private boolean grooming = false;

    // location and friend location
    private LocationBinder mLocationBinder;
    /**
     * One worker thread for friend-location polling; friendLocationRunnable runs on it and never
     * touches views directly.
     */
    private final ScheduledExecutorService mFriendLocationExecutor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Handle for the current polling schedule; null when polling is stopped.
     */
    private ScheduledFuture<?> mFriendLocationSchedule;

    // TouchEvent
    private ArrayList<ObjectTouchEvent> touchedObjects;
    /**
     * The trail drawable last highlighted by a touch; hideTrailDetails clears its selection.
     */
    private TrailDrawable lastSelectedDrawable;
    /**
     * Makes sure the no-friends toast appears at most once per switch-on of the friends toggle;
     * the toggle handler resets it.
     */
    private boolean mWasNoFriendsShown;
    /**
     * The last trail-type touch candidate examined in handleOnMapTouch. It is set before the hit
     * test, so the trail it names may not be the one that was selected; onToggleLayerItemClicked
     * uses it to decide whether to hide trail details.
     */
    private ObjectTouchEvent trailObject = null;

    /**
     * Runs on mFriendLocationExecutor. It collects the friends' locations away from the UI thread,
     * then posts the result back with runOnUiThread.
     */
    private final Runnable friendLocationRunnable = new Runnable() {

        @Override
        public void run() {
            // Starts empty, so if a fetch throws or returns null, the UI step sees size 0.
            final List<LocationVO> userFriendsLocationList = new ArrayList<LocationVO>();
            try {
                // A null list adds nothing. Any of the four checked exceptions is only logged, so
                // one failed fetch does not end the repeating schedule.
                if (CheckInFacade.INSTANCE.getUserFriendsLocationList() != null)
                    userFriendsLocationList.addAll(CheckInFacade.INSTANCE.getUserFriendsLocationList());

                L.d("Getting new Location for friend.");
            } catch (MalformedURLException e) {
                L.e(e.getMessage());
            } catch (IOException e) {
                L.e(e.getMessage());
            } catch (JSONException e) {
                L.e(e.getMessage());
            } catch (FacebookError e) {
                L.e(e.getMessage());
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A non-empty list is drawn on the map. An empty one shows the "no friends"
                    // toast once, and only while the activity is not finishing, so a closing
                    // screen shows no toast.
                    if (userFriendsLocationList.size() > 0)
                        map.showFriendsLocation(userFriendsLocationList);
                    else if (!activity.isFinishing() && !mWasNoFriendsShown) {
                        mWasNoFriendsShown = true;
                        PopUpHelper.showToast(activity.getBaseContext(), activity.getString(R.string.it_doesn_t_look_like));
                    }
                }
            });
        }

    };
    /**
     * Listens for the local ACTION_UPDATE_MAP broadcast. Whenever it arrives, the my-location
     * layer is hidden and the location toggle is unchecked.
     */
    private BroadcastReceiver mGpsStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ToggleButton myLocationTBtn = (ToggleButton) activity.findViewById(R.id.tbtn_loc);
            // The service is released only when the toggle was on and the app is in the
            // foreground. The layer is hidden and the toggle cleared in every case.
            if (myLocationTBtn.isChecked() && LifecycleManager.isAppInForeground()) {
                removeLocationObserver();
                LocationManager.INSTANCE.closeServiceConnection(MapView.this);
            }
            map.setVisibilityForLayer(LAYERS.MY_POSITION, false);
            map.invalidate();
            // setChecked does not run onMyLocationClick, because that button has only a click
            // listener, so the teardown above has to be done here.
            myLocationTBtn.setChecked(false);
        }
    };

    /**
     * The call order matters. setContentView must run before any findViewById. initMap creates the
     * MapsGallery that the filter code later shows and hides layers on. The three popups must
     * exist before initLayersVisibility reads their toggles.
     */
    public MapView(final List<String> theMapIds, final FragmentActivity theActivity) {
        mMapIds = theMapIds;
        activity = theActivity;
        activity.setContentView(R.layout.view_map);

        initMap();
        initMenu();

        initTrailsPopUp();
        initMediaPopUp();
        initFriendsPopUp();

        // Only the four menu toggles are wired here. The toggles inside the popups get this
        // listener from setFilterState and initFriendsPopUp.
        initPopupListeners();


        // Restores the saved filter states for the selected map, then forces the friends and
        // my-position layers off until their toggles turn them on.
        initLayersVisibility();

    }

    @Override
    public void onScrolledEvent(MapWidget v, MapScrolledEvent event) {
        handleOnMapScroll(v, event);
    }

    @Override
    public void onTouch(MapWidget map, MapTouchedEvent event) {
        handleOnMapTouch(map, event);
    }

    @Override
    public void onPostZoomIn() {
    }

    @Override
    public void onPostZoomOut() {
    }

    /**
     * The trail popup follows scroll deltas only, so before a zoom changes where trails are drawn,
     * the highlight and popup are cleared.
     */
    @Override
    public void onPreZoomIn() {
        hideTrailDetails();
    }

    @Override
    public void onPreZoomOut() {
        hideTrailDetails();
    }

    /**
     * Caches the binder from the first connection. The observer is added again on every connection
     * under the same key.
     */
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        L.e("Map View : onServiceConnected");
        if (mLocationBinder == null) {
            mLocationBinder = (LocationBinder) iBinder;
        }
        mLocationBinder.addLocationObserver(LOCATION_OBSERVER_KEY, this);
    }

    /**
     * Does nothing, so mLocationBinder stays set after a disconnect and removeLocationObserver can
     * still be called on it.
     */
    @Override
    public void onServiceDisconnected(ComponentName componentName) {
    }

    /**
     * Runs on every location update. The location argument is not read; showUserLocation asks the
     * map for the position and turns the feature off if the user is not at the resort.
     */
    @Override
    public void onLocationChanged(Location location, SpeedometerInfo speedometerInfo) {
        L.e("Map View : onLocationChanged");

        showUserLocation();
    }

    /**
     * In the code here, only tbtn_loc is registered with this click listener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.tbtn_loc) {
            onMyLocationClick((CompoundButton) v);
        }

    }

    /**
     * Handles every toggle that has this object as its listener. The three menu toggles open or
     * close popups; the filter toggles change layers.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        int id = buttonView.getId();

        if (id == R.id.tbtn_camera) {
            // If the user checks the camera button and no media layer qualifies, the button is
            // unchecked again. That setChecked(false) calls this method again with isChecked
            // false, and changePopUpVisibility reads the button's current state, so the popup is
            // closed, not shown.
            if (!validateMediaPopupButtonsVisibility() && isChecked) {
                buttonView.setChecked(false);
                Toast.makeText(activity, "No media is available at the moment.", Toast.LENGTH_LONG).show();
            }
            changePopUpVisibility(buttonView);

        } else if (id == R.id.tbtn_skier) {
            if (!validateTrailPopupButtonsVisibility() && isChecked) {
                buttonView.setChecked(false);
                Toast.makeText(activity, "No trails are available at the moment.", Toast.LENGTH_LONG).show();
            }
            changePopUpVisibility(buttonView);

        } else if (id == R.id.tbtn_see_friends) {
            changePopUpVisibility(buttonView);

        } else if (id == R.id.tbtn_friends_on_off) {
            // After the layer handler runs, the static flag copies the button's final state, which
            // can be false if the handler undid the check, and the no-friends toast is allowed
            // again.
            onToggleLayerItemClicked(buttonView, LAYERS.FIND_FRIEND);
            friendLocationToggle = buttonView.isChecked();
            mWasNoFriendsShown = false;

        } else if (id == R.id.tbtn_novice) {
            onToggleLayerItemClicked(buttonView, LAYERS.NOVICE);

        } else if (id == R.id.tbtn_adv_novice) {
            onToggleLayerItemClicked(buttonView, LAYERS.ADVANCED_NOVICE);

        } else if (id == R.id.tbtn_intermediate) {
            onToggleLayerItemClicked(buttonView, LAYERS.INTERMEDIATE);

        } else if (id == R.id.tbtn_adv_intermediate) {
            onToggleLayerItemClicked(buttonView, LAYERS.ADVANCED_INTERMEDIATE);

        } else if (id == R.id.tbtn_advanced) {
            onToggleLayerItemClicked(buttonView, LAYERS.ADVANCED);

        } else if (id == R.id.tbtn_expert) {
            onToggleLayerItemClicked(buttonView, LAYERS.EXPERT);
        } else if (id == R.id.tbtn_groomed) {
            // Groomed works differently from the difficulty layers: it also flips every difficulty
            // toggle, so it has its own handler.
            onGroomedItemClicked(isChecked);

        } else if (id == R.id.tbtn_videos) {
            onToggleLayerItemClicked(buttonView, LAYERS.VIDEOS);
        } else if (id == R.id.tbtn_panoramas) {
            onToggleLayerItemClicked(buttonView, LAYERS.PANORAMAS);
        } else if (id == R.id.tbtn_cams) {
            onToggleLayerItemClicked(buttonView, LAYERS.CAMS);

        } else if (id == R.id.tbtn_photos) {
            onToggleLayerItemClicked(buttonView, LAYERS.PHOTOS);
        }
    }


    /**
     * Called once from the constructor, after all three popups exist.
     */
    private void initLayersVisibility() {
        initPopUpsFilters();

        map.setVisibilityForLayer(LAYERS.FIND_FRIEND, false);
        map.setVisibilityForLayer(LAYERS.MY_POSITION, false);

    }

    /**
     * Also runs on every page-scroll state change, so currentMapId and the toggles follow the
     * newly selected map page.
     */
    private void initPopUpsFilters() {

        MapDataProxy mapDataProxy = Model.INSTANCE.getMapDataProxy();
        currentMapId = mapDataProxy.getSelectedMapId();

        View mediaPopUpView = mediaPopUp.getPopUpView();
        View trailPopUpView = trailPopUp.getPopUpView();


        setFilterState((ToggleButton) mediaPopUpView.findViewById(R.id.tbtn_photos), LAYERS.PHOTOS);
        setFilterState((ToggleButton) mediaPopUpView.findViewById(R.id.tbtn_videos), LAYERS.VIDEOS);
        setFilterState((ToggleButton) mediaPopUpView.findViewById(R.id.tbtn_cams), LAYERS.CAMS);
        setFilterState((ToggleButton) mediaPopUpView.findViewById(R.id.tbtn_panoramas), LAYERS.PANORAMAS);

        setFilterState((ToggleButton) trailPopUpView.findViewById(R.id.tbtn_novice), LAYERS.NOVICE);
        setFilterState((ToggleButton) trailPopUpView.findViewById(R.id.tbtn_adv_novice), LAYERS.ADVANCED_NOVICE);
        setFilterState((ToggleButton) trailPopUpView.findViewById(R.id.tbtn_intermediate), LAYERS.INTERMEDIATE);
        setFilterState((ToggleButton) trailPopUpView.findViewById(R.id.tbtn_adv_intermediate), LAYERS.ADVANCED_INTERMEDIATE);
        setFilterState((ToggleButton) trailPopUpView.findViewById(R.id.tbtn_advanced), LAYERS.ADVANCED);
        setFilterState((ToggleButton) trailPopUpView.findViewById(R.id.tbtn_expert), LAYERS.EXPERT);
        setFilterState((ToggleButton) trailPopUpView.findViewById(R.id.tbtn_groomed), LAYERS.GROOMED);
    }

    /**
     * Removes the listener before setChecked so that loading a saved state does not run
     * onCheckedChanged, which would save the state again and could start the groomed and
     * difficulty linking. The layer visibility is set directly, and the listener is put back
     * after.
     */
    private void setFilterState(ToggleButton button, LAYERS type) {
        final boolean checked = mapFilterProxy.getFilterState(currentMapId, type);
        button.setOnCheckedChangeListener(null);
        button.setChecked(checked);
        map.setVisibilityForLayer(type, checked);
        button.setOnCheckedChangeListener(this);
    }

    /**
     * Only these four buttons in the activity layout are wired here.
     */
    private void initPopupListeners() {
        ToggleButton myLocationTBtn = (ToggleButton) activity.findViewById(R.id.tbtn_loc);
        myLocationTBtn.setOnClickListener(this);

        ToggleButton mediaTBtn = (ToggleButton) activity.findViewById(R.id.tbtn_camera);
        mediaTBtn.setOnCheckedChangeListener(this);

        ToggleButton trailsTBtn = (ToggleButton) activity.findViewById(R.id.tbtn_skier);
        trailsTBtn.setOnCheckedChangeListener(this);

        ToggleButton seeFriendsTBtn = (ToggleButton) activity.findViewById(R.id.tbtn_see_friends);
        seeFriendsTBtn.setOnCheckedChangeListener(this);
    }

    /**
     * Checking one menu toggle opens its popup and unchecks the other two. Those unchecks run
     * onCheckedChanged, which closes their popups, so at most one popup is open. Unchecking a
     * toggle only closes its own popup.
     */
    private void changePopUpVisibility(CompoundButton theButtonView) {
        ToggleButton cameraTBtn = (ToggleButton) activity.findViewById(R.id.tbtn_camera);
        ToggleButton trailsTBtn = (ToggleButton) activity.findViewById(R.id.tbtn_skier);
        ToggleButton seeFriendsTBtn = (ToggleButton) activity.findViewById(R.id.tbtn_see_friends);

        if (theButtonView.isChecked()) {
            if (theButtonView.getId() == R.id.tbtn_camera) {
                mediaPopUp.showAbove(cameraTBtn);
                trailsTBtn.setChecked(false);
                seeFriendsTBtn.setChecked(false);
            } else if (theButtonView.getId() == R.id.tbtn_skier) {
                trailPopUp.showAbove(trailsTBtn);
                cameraTBtn.setChecked(false);
                seeFriendsTBtn.setChecked(false);
            } else if (theButtonView.getId() == R.id.tbtn_see_friends) {
                friendsPopUp.showAbove(seeFriendsTBtn);
                cameraTBtn.setChecked(false);
                trailsTBtn.setChecked(false);
            }
        } else {
            if (theButtonView.getId() == R.id.tbtn_camera) {
                closePopUp(mediaPopUp);
            } else if (theButtonView.getId() == R.id.tbtn_skier) {
                closePopUp(trailPopUp);
            } else if (theButtonView.getId() == R.id.tbtn_see_friends) {
                closePopUp(friendsPopUp);
            }
        }
    }

    /**
     * Each setChecked(false) fires the listener once it is attached, which closes the matching
     * popup. Buttons that are already unchecked fire nothing.
     */
    private void closeToggleButtonPopups() {
        ((ToggleButton) activity.findViewById(R.id.tbtn_camera)).setChecked(false);
        ((ToggleButton) activity.findViewById(R.id.tbtn_skier)).setChecked(false);
        ((ToggleButton) activity.findViewById(R.id.tbtn_see_friends)).setChecked(false);
    }

    /**
     * The map holder's background comes from the profile's map background color. MapsGallery gets
     * this object as a listener for map events and page changes.
     */
    private void initMap() {
        final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        final int mapBackgroundColor = profileProxy.getMapBackgroundColor();
        final RelativeLayout root = (RelativeLayout) activity.findViewById(R.id.root);
        root.setBackgroundColor(mapBackgroundColor);

        mapResourceHelper = new MapResourceHelper(activity);
        touchedObjects = new ArrayList<ObjectTouchEvent>();

        map = new MapsGallery(activity, mMapIds, this);
        map.setOnPageChangeListener(this);

        final RelativeLayout mapHolderView = (RelativeLayout) activity.findViewById(R.id.rlay_map_holder);
        mapHolderView.addView(map);

        // Called before initPopupListeners, so at this point it only resets the button states and
        // opens or closes no popup.
        closeToggleButtonPopups();
    }

    private void initMediaPopUp() {
        View mediaPopUpView = LayoutInflater.from(activity).inflate(R.layout.dialog_map_media, null);
        mediaPopUp = new CustomPopUp(mediaPopUpView);
    }

    /**
     * Both buttons are styled with the same accent color. addMenuAnimation then sets the starting
     * visibility and the click handlers.
     */
    private void initMenu() {
        menuOpened = (LinearLayout) activity.findViewById(R.id.layout_opened);
        menuClosed = (LinearLayout) activity.findViewById(R.id.layout_closed);

        initCloseButton(menuOpened);
        initOpenButton(menuOpened);

        addMenuAnimation();
    }

    /**
     * The close button uses the accent color for its text and arrow. Its background stacks an
     * outer shape above an inner shape whose color is darkened while pressed.
     */
    private void initCloseButton(LinearLayout theParent) {
        final int menuItemsColor = Model.INSTANCE.getProfileProxy().getAccentColor();
        final int selectedColor = DrawableUtil.darkenColor(menuItemsColor);

        Button closeBtn = (Button) theParent.findViewById(R.id.btn_close);
        closeBtn.setTextColor(menuItemsColor);
        Drawable closeArrow = activity.getResources().getDrawable(R.drawable.map_ic_hide);
        closeArrow.setBounds(0, 0, ARROW_SIZE, ARROW_SIZE);
        closeArrow.setColorFilter(DrawableUtil.getDirectColorFilter(menuItemsColor));
        closeBtn.setCompoundDrawables(null, null, closeArrow, null);

        LayerDrawable bgDrawable;
        Drawable closeBgOuter = activity.getResources().getDrawable(R.drawable.map_ic_show_hide_outer);
        closeBgOuter.setColorFilter(DrawableUtil.getDirectColorFilter(SHOW_MENU_BUTTON_COLOR));
        ColorStateListDrawable closeBgInner = new ColorStateListDrawable(activity, R.drawable.map_ic_show_hide_inner);
        // The pressed state is added before the empty state set, because the first matching entry
        // wins and an empty set matches every state.
        closeBgInner.addState(new int[]{android.R.attr.state_pressed}, new ColorStateListDrawable.ColorFilterState(selectedColor, false));
        closeBgInner.addState(new int[]{}, new ColorStateListDrawable.ColorFilterState(menuItemsColor, false));
        bgDrawable = new LayerDrawable(new Drawable[]{closeBgOuter, closeBgInner,});
        closeBtn.setBackgroundDrawable(bgDrawable);
    }

    /**
     * Looks up btn_open inside menuClosed. The outer background layer is filtered to transparent,
     * so only the inner shape shows, in the accent color or darker while pressed.
     */
    private void initOpenButton(LinearLayout theParent) {
        final int menuItemsColor = Model.INSTANCE.getProfileProxy().getAccentColor();
        final int selectedColor = DrawableUtil.darkenColor(menuItemsColor);

        Button openBtn = (Button) menuClosed.findViewById(R.id.btn_open);
        openBtn.setTextColor(SHOW_MENU_BUTTON_COLOR);
        Drawable openArrow = activity.getResources().getDrawable(R.drawable.map_ic_show);
        openArrow.setBounds(0, 0, ARROW_SIZE, ARROW_SIZE);
        openArrow.setColorFilter(DrawableUtil.getDirectColorFilter(SHOW_MENU_BUTTON_COLOR));
        openBtn.setCompoundDrawables(null, null, openArrow, null);

        LayerDrawable bgDrawable;
        Drawable openBgOuter = activity.getResources().getDrawable(R.drawable.map_ic_show_hide_outer);
        openBgOuter.setColorFilter(DrawableUtil.getDirectColorFilter(Color.TRANSPARENT));
        ColorStateListDrawable openBgInner = new ColorStateListDrawable(activity, R.drawable.map_ic_show_hide_inner);
        openBgInner.addState(new int[]{android.R.attr.state_pressed}, new ColorStateListDrawable.ColorFilterState(selectedColor, false));
        openBgInner.addState(new int[]{}, new ColorStateListDrawable.ColorFilterState(menuItemsColor, false));
        bgDrawable = new LayerDrawable(new Drawable[]{openBgOuter, openBgInner,});
        openBtn.setBackgroundDrawable(bgDrawable);
    }

    private void initTrailsPopUp() {
        trailPopUpView = LayoutInflater.from(activity).inflate(R.layout.dialog_map_trails, null);
        trailPopUp = new CustomPopUp(trailPopUpView);
    }

    /**
     * Each media button's visibility follows map.isLayerForActiveMapEmpty for its layer: VISIBLE
     * when that call returns true, GONE otherwise. The method returns true if any of the four
     * calls returned true, and onCheckedChanged uses that to allow opening the popup.
     */
    private boolean validateMediaPopupButtonsVisibility() {
        boolean anyVisible = false;
        View mediaPopUpView = mediaPopUp.getPopUpView();

        View photosTBtn = mediaPopUpView.findViewById(R.id.tbtn_photos);
        boolean hasPhotos = map.isLayerForActiveMapEmpty(LAYERS.PHOTOS);
        photosTBtn.setVisibility(hasPhotos ? View.VISIBLE : View.GONE);

        View videosTBtn = mediaPopUpView.findViewById(R.id.tbtn_videos);
        boolean hasVideos = map.isLayerForActiveMapEmpty(LAYERS.VIDEOS);
        videosTBtn.setVisibility(hasVideos ? View.VISIBLE : View.GONE);

        View panoramasTBtn = mediaPopUpView.findViewById(R.id.tbtn_panoramas);
        boolean hasPanoramas = map.isLayerForActiveMapEmpty(LAYERS.PANORAMAS);
        panoramasTBtn.setVisibility(hasPanoramas ? View.VISIBLE : View.GONE);

        View camsTBtn = mediaPopUpView.findViewById(R.id.tbtn_cams);
        boolean hasCams = map.isLayerForActiveMapEmpty(LAYERS.CAMS);
        camsTBtn.setVisibility(hasCams ? View.VISIBLE : View.GONE);

        anyVisible = hasPhotos || hasVideos || hasPanoramas || hasCams;

        return anyVisible;
    }

    /**
     * Works the same way for the six difficulty layers, but it hides the holder view around each
     * toggle, not the toggle itself. The groomed toggle is never hidden here.
     */
    private boolean validateTrailPopupButtonsVisibility() {

        boolean anyVisible = false;

        View noviceTBtn = trailPopUpView.findViewById(R.id.tbtn_novice_holder);
        boolean hasNovice = map.isLayerForActiveMapEmpty(LAYERS.NOVICE);
        noviceTBtn.setVisibility(hasNovice ? View.VISIBLE : View.GONE);

        View advancedNoviceTBtn = trailPopUpView.findViewById(R.id.tbtn_adv_novice_holder);
        boolean hasAdvancedNovice = map.isLayerForActiveMapEmpty(LAYERS.ADVANCED_NOVICE);
        advancedNoviceTBtn.setVisibility(hasAdvancedNovice ? View.VISIBLE : View.GONE);

        View intermediateTBtn = trailPopUpView.findViewById(R.id.tbtn_intermediate_holder);
        boolean hasIntermediate = map.isLayerForActiveMapEmpty(LAYERS.INTERMEDIATE);
        intermediateTBtn.setVisibility(hasIntermediate ? View.VISIBLE : View.GONE);

        View advancedTBtn = trailPopUpView.findViewById(R.id.tbtn_advanced_holder);
        boolean hasAdvanced = map.isLayerForActiveMapEmpty(LAYERS.ADVANCED);
        advancedTBtn.setVisibility(hasAdvanced ? View.VISIBLE : View.GONE);

        View advancedIntermediateTBtn = trailPopUpView.findViewById(R.id.tbtn_adv_intermediate_holder);
        boolean hasAdvancedIntermediate = map.isLayerForActiveMapEmpty(LAYERS.ADVANCED_INTERMEDIATE);
        advancedIntermediateTBtn.setVisibility(hasAdvancedIntermediate ? View.VISIBLE : View.GONE);

        View expertTBtn = trailPopUpView.findViewById(R.id.tbtn_expert_holder);
        boolean hasExpert = map.isLayerForActiveMapEmpty(LAYERS.EXPERT);
        expertTBtn.setVisibility(hasExpert ? View.VISIBLE : View.GONE);

        anyVisible = hasNovice
                || hasAdvancedNovice
                || hasIntermediate
                || hasAdvanced
                || hasAdvancedIntermediate
                || hasExpert;

        return anyVisible;
    }

    /**
     * The listener is attached after setChecked(true), so a checked state carried over from the
     * static flag does not run onCheckedChanged or start polling here.
     */
    private void initFriendsPopUp() {
        View friendsPopUpView = LayoutInflater.from(activity).inflate(R.layout.dialog_map_friends_on_off, null);
        ToggleButton friendsOnOffTBtn = (ToggleButton) friendsPopUpView.findViewById(R.id.tbtn_friends_on_off);

        if (friendLocationToggle) {
            friendsOnOffTBtn.setChecked(true);
        }

        friendsOnOffTBtn.setOnCheckedChangeListener(this);
        friendsPopUp = new CustomPopUp(friendsPopUpView);
    }

    /**
     * Assumes theId is a Long and that the panorama exists. The Integer id is widened to long for
     * the image-id extra.
     */
    private void openPanorama(final Object theId) {
        final PanoramasProxy panoramasProxy = Model.INSTANCE.getPanoramasProxy();
        final Panorama panorama = panoramasProxy.getPanorama((Long) theId);
        final long panoramaId = panorama.getPanoramaID().intValue();
        Intent intent = new Intent(activity, PhotoGalleryActivity.class);
        // Photos, panoramas and webcams all open PhotoGalleryActivity and differ only in the
        // type extra.
        intent.putExtra(PhotoGalleryActivity.EXTRA_TYPE, PhotoGalleryActivity.TYPE_MAP_PANORAMA);
        intent.putExtra(PhotoGalleryActivity.EXTRA_IMAGE_ID, panoramaId);
        activity.startActivity(intent);
    }

    private void openPhoto(final Object theId) {
        final PhotosProxy photosProxy = Model.INSTANCE.getPhotosProxy();
        final Photo photo = photosProxy.getPhoto((Long) theId);
        final long photoId = photo.getPhotoID().intValue();
        Intent intent = new Intent(activity, PhotoGalleryActivity.class);
        intent.putExtra(PhotoGalleryActivity.EXTRA_TYPE, PhotoGalleryActivity.TYPE_MAP_PHOTO);
        intent.putExtra(PhotoGalleryActivity.EXTRA_IMAGE_ID, photoId);
        activity.startActivity(intent);
    }

    /**
     * Picks the player by the video's service name, ignoring case. youtube uses the standalone
     * player if the YouTube API service reports SUCCESS, and the error dialog otherwise. vimeo
     * opens the URL in a browser. resort-interactive uses VideoPlayerActivity. Any other value,
     * including null, does nothing.
     */
    private void openVideo(final Object theId) {
        final VideosProxy videoProxy = Model.INSTANCE.getVideosProxy();
        final Video video = videoProxy.getVideo((Long) theId);
        if (video != null) {
            if (video.getService() != null && "youtube".equalsIgnoreCase(video.getService())) {
                final YouTubeInitializationResult result = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(activity);
                final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
                final Profile profile = profileProxy.getProfile();
                if (result.equals(YouTubeInitializationResult.SUCCESS)) {
                    final Intent intent = YouTubeStandalonePlayer.createVideoIntent(activity, profile.getGoogleApiKey(), video.getVideoID());
                    activity.startActivity(intent);
                } else {
                    final YoutubeErrorDialog youtubeErrorDialog = YoutubeErrorDialog.newInstance(result, YOUTUBE_REQUEST_CODE);
                    // Shown through DialogHelper.showAllowStateLoss so it can still appear after
                    // the activity has saved its state.
                    DialogHelper.showAllowStateLoss(activity, null, youtubeErrorDialog);
                }
            } else if ("vimeo".equalsIgnoreCase(video.getService())) {
                try {
                    // If no activity can open the URL, the exception is dropped and nothing
                    // happens.
                    IntentHelper.openBrowser(activity, video.getVideoUrl());
                } catch (ActivityNotFoundException ignored) {}
            } else if ("resort-interactive".equalsIgnoreCase(video.getService())) {
                Intent intent = new Intent(activity, VideoPlayerActivity.class);
                // FLAG_ACTIVITY_NEW_TASK starts the player in a new task, not on top of this
                // activity's back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(AppConstants.URLS.VIDEO_URL_KEY, video.getVideoUrl());
                activity.startActivity(intent);
            }
        }
    }

    private void openWebCam(final Object theId) {
        final CamerasProxy camerasProxy = Model.INSTANCE.getCamerasProxy();
        final Camera camera = camerasProxy.getCamera((Long) theId);
        final long cameraId = camera.getCameraID().intValue();
        Intent intent = new Intent(activity, PhotoGalleryActivity.class);
        intent.putExtra(PhotoGalleryActivity.EXTRA_TYPE, PhotoGalleryActivity.TYPE_MAP_CAMERA);
        intent.putExtra(PhotoGalleryActivity.EXTRA_IMAGE_ID, cameraId);
        activity.startActivity(intent);
    }

    /**
     * The menu starts opened. Each click runs an in and an out animation at the same time and
     * swaps visibility only when the in animation ends, so both panels stay visible while it runs.
     */
    private void addMenuAnimation() {

        final Button openBtn = (Button) activity.findViewById(R.id.btn_open);
        final Button closeBtn = (Button) activity.findViewById(R.id.btn_close);

        menuClosed.setVisibility(View.GONE);
        menuOpened.setVisibility(View.VISIBLE);

        closeBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View theView) {

                Animation menuInAnim = AnimationUtils.loadAnimation(activity, R.anim.menu_in);
                Animation menuOutAnim = AnimationUtils.loadAnimation(activity, R.anim.menu_out);

                menuClosed.startAnimation(menuInAnim);
                menuOpened.startAnimation(menuOutAnim);

                menuInAnim.setAnimationListener(new AnimationListener() {

                    public void onAnimationStart(Animation theAnimation) {
                        // The button just pressed is disabled and the other enabled at the start,
                        // so a second tap cannot start the same change again. Closing the menu
                        // also unchecks all three menu toggles, which closes any open popup.
                        closeBtn.setEnabled(false);
                        openBtn.setEnabled(true);
                        closeToggleButtonPopups();
                    }

                    public void onAnimationRepeat(Animation theAnimation) {

                    }

                    public void onAnimationEnd(Animation theAnimation) {

                        // Clearing the animations first stops them from drawing their last frame
                        // over the new visibility.
                        menuClosed.clearAnimation();
                        menuOpened.clearAnimation();

                        menuClosed.setVisibility(View.VISIBLE);
                        menuOpened.setVisibility(View.GONE);
                    }
                });
            }
        });

        // Same as the close handler, with the roles swapped: menuOpened animates in, and at the
        // end menuOpened becomes VISIBLE and menuClosed GONE.
        openBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View theView) {

                Animation menuInAnim = AnimationUtils.loadAnimation(activity, R.anim.menu_in);
                Animation menuOutAnim = AnimationUtils.loadAnimation(activity, R.anim.menu_out);
                menuClosed.startAnimation(menuOutAnim);
                menuOpened.startAnimation(menuInAnim);

                menuInAnim.setAnimationListener(new AnimationListener() {

                    public void onAnimationStart(Animation theAnimation) {
                        openBtn.setEnabled(false);
                        closeBtn.setEnabled(true);

                    }

                    public void onAnimationRepeat(Animation theAnimation) {

                    }

                    public void onAnimationEnd(Animation theAnimation) {

                        menuClosed.clearAnimation();
                        menuOpened.clearAnimation();

                        menuClosed.setVisibility(View.GONE);
                        menuOpened.setVisibility(View.VISIBLE);

                    }
                });
            }
        });
    }

    /**
     * Opens TabsActivity with a single tab, the wall fragment. It is given by class name inside a
     * JSON-encoded list, plus the analytics tag and the header text.
     */
    private void startGoodsActivity() {
        final Intent intent = new Intent(activity, TabsActivity.class);
        final List<String> tabs = new ArrayList<String>();
        tabs.add("com.ls.skiresort.ui.fragments.WallFragment");
        intent.putExtra(Extras.TABS_SCREEN_FLURRY_TAG.value(), activity.getString(R.string.User_is_on_wall_screen));
        intent.putExtra(Extras.TABS_SCREEN_HEADER.value(), activity.getString(R.string.Wall));
        intent.putExtra(Extras.TABS_SCREEN_ITEMS.value(), ConvertUtils.toJson(tabs));
        activity.startActivity(intent);
    }

    private void closePopUp(CustomPopUp thePopUp) {
        if (thePopUp != null)
            thePopUp.dismiss();
    }

    /**
     * Keeps the open trail popup over its trail by moving it by the same scroll delta as the map.
     */
    private void handleOnMapScroll(MapWidget v, MapScrolledEvent event) {
        if (trailInfoPopup != null)
            trailInfoPopup.moveBy(event.getDX(), event.getDY());
    }

    /**
     * Every touch first clears the old highlight and popups. Touched items are split into object
     * layers (media, friends, my position) and everything else. Objects take priority. For
     * example, a touch on one photo and one trail opens the photo, and a touch on two photos shows
     * the selection dialog. Only with no object touched are trail candidates tested.
     */
    private void handleOnMapTouch(MapWidget map, MapTouchedEvent event) {
        final ArrayList<ObjectTouchEvent> touchedObjs = event.getTouchedObjectIds();
        final ArrayList<ObjectTouchEvent> touchedTrails = new ArrayList<ObjectTouchEvent>();

        hideTrailDetails();
        closeToggleButtonPopups();
        if (touchedObjects != null) touchedObjects.clear();
        else touchedObjects = new ArrayList<ObjectTouchEvent>();

        for (ObjectTouchEvent tEvent : touchedObjs) {
            if (tEvent == null) {
                L.e("tEvent is null");
                // A null entry ends the scan, so entries after it are not sorted.
                break;
            }
            long layerId = tEvent.getLayerId();
            if (isMapObjectLayer(layerId)) {
                if (touchedObjects != null) touchedObjects.add(tEvent);
                else L.e("touchedObjects is null");
            } else {
                touchedTrails.add(tEvent);
            }
        }
        // touchedObjects is a field and keeps this touch's objects after the method returns.
        final int size = touchedObjects.size();
        if (size <= 0) {
            // Candidates are tried in event order. Only trail, lift and groomed layers with a
            // TrailDrawable count, and only if the touch point lies within 20 map units of the
            // drawn trail. The first match is highlighted and its popup shown, and the method
            // returns. If nothing matches, nothing is shown.
            for (ObjectTouchEvent tEvent : touchedTrails) {
                LAYERS layerType = getTypeForLayerId(tEvent.getLayerId());
                boolean isCorrectLayer = false;
                switch (layerType) {
                    case NOVICE:
                    case ADVANCED_NOVICE:
                    case INTERMEDIATE:
                    case ADVANCED:
                    case ADVANCED_INTERMEDIATE:
                    case EXPERT:
                    case LIFTS:
                    case GROOMED:
                        isCorrectLayer = true;
                        break;
                    default:
                        continue;
                }
                if (isCorrectLayer) {
                    trailObject = tEvent;
                    final Object id = tEvent.getObjectId();
                    final Layer layer = map.getLayer((int) tEvent.getLayerId());
                    final MapObject mo = layer.getMapObject(id);
                    mo.getDrawable();
                    final Drawable drawable = mo.getDrawable();
                    if (!(drawable instanceof TrailDrawable))
                        continue;

                    if (!((TrailDrawable) drawable).contains(event.getMapX(), event.getMapY(), 20))
                        continue;

                    TrailDrawable trailDrawable = (TrailDrawable) drawable;
                    lastSelectedDrawable = trailDrawable;
                    trailDrawable.setSelection(true);
                    showTrailDetails(id, event.getScreenX(), event.getScreenY(), layerType);
                    return;
                }
            }
        } else if (size > 1)
            activity.showDialog(SELECT_OBJECT_POPUP_DIALOG);
        else {
            // Exactly one object: a friend shows a name popup at the touch point, and anything
            // else goes to showContent. A lone MY_POSITION touch reaches showContent's no-op case.
            final ObjectTouchEvent touchEvent = touchedObjects.get(0);
            final LAYERS layerType = getTypeForLayerId(touchEvent.getLayerId());
            if (layerType == LAYERS.FIND_FRIEND) {
                Long id = (Long) touchEvent.getObjectId();
                showFriendDetails(id, event.getScreenX(), event.getScreenY());
            } else {
                showContent(layerType, touchEvent.getObjectId());
            }
        }
    }

    /**
     * The layer id is narrowed to int before MapPagerAdapter maps it to a layer type.
     */
    private LAYERS getTypeForLayerId(long theLayerId) {
        return MapPagerAdapter.getLayerTypeForId((int) theLayerId);
    }

    /**
     * Only the media layers open something. The two position-type layers are ignored, and any
     * other type throws. handleOnMapTouch never passes one of those other types, because only
     * isMapObjectLayer types get here.
     */
    private void showContent(final LAYERS layerType, final Object contentId) {
        switch (layerType) {
            case PHOTOS:
                openPhoto(contentId);
                break;
            case CAMS:
                openWebCam(contentId);
                break;
            case PANORAMAS:
                openPanorama(contentId);
                break;
            case VIDEOS:
                openVideo(contentId);
                break;
            case FIND_FRIEND:
            case MY_POSITION:
                // do nothing
                break;
            default:
                throw new IllegalArgumentException("Unknown layer id");
        }
    }

    /**
     * The title starts as no_title and is replaced by the name of the friend at the resort whose
     * id equals theId. If that name is null, no popup is shown. The TrailPopup is created once and
     * reused for friends and trails.
     */
    private void showFriendDetails(final Long theId, int theX, int theY) {
        if (trailInfoPopup != null)
            trailInfoPopup.hide();
        String title = activity.getString(R.string.no_title);
        final FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
        final List<UserAboutVO> facebookFriendList = facebookProxy.getFacebookFriendsAtResortList();
        for (UserAboutVO friend : facebookFriendList) {
            if (friend.getId() == theId.longValue()) {
                title = friend.getName();
                break;
            }
        }
        if (title != null) {
            final RelativeLayout mapHolder = (RelativeLayout) activity.findViewById(R.id.rlay_map_holder);
            if (trailInfoPopup == null)
                trailInfoPopup = new TrailPopup(activity, mapHolder);
            // A friend popup shows text only, so any trail icon left from an earlier use is
            // removed.
            trailInfoPopup.removeIcon();
            trailInfoPopup.setText(title);
            trailInfoPopup.show(mapHolder, theX, theY);
        }
    }

    /**
     * The same id is looked up as both a trail and a lift. The lift wins only when the touched
     * layer is LIFTS and has no icon. Otherwise a found trail gives its heading and a difficulty
     * icon. If neither is found, no_title is used with no icon.
     */
    private void showTrailDetails(final Object theId, int theX, int theY, LAYERS layerType) {
        if (trailInfoPopup != null)
            trailInfoPopup.hide();
        final MapHelper mapHelper = map.getActiveMapData().getMapHelper();
        final Trail trail = mapHelper.getTrail(theId);
        final Lift lift = mapHelper.getLift(theId);
        String title;
        final BitmapDrawable icon;
        if (lift != null && layerType == LAYERS.LIFTS) {
            title = lift.getHeading();
            icon = null;
        } else if (trail != null) {
            title = trail.getHeading();
            icon = (BitmapDrawable)mapResourceHelper.getTrailDifficultyIcon(trail.getDifficulty());
        } else {
            icon = null;
            title = activity.getString(R.string.no_title);
        }
        // A null heading means no popup is shown.
        if (title != null) {
            final RelativeLayout mapHolder = (RelativeLayout) activity.findViewById(R.id.rlay_map_holder);
            if (trailInfoPopup == null)
                trailInfoPopup = new TrailPopup(activity, mapHolder);
            if (icon != null)
                trailInfoPopup.setIcon(icon);
            else
                trailInfoPopup.removeIcon();
            trailInfoPopup.setText(title);
            trailInfoPopup.show(mapHolder, theX, theY);
        }
    }

    /**
     * Turns off user location only if the toggle is on. setChecked does not run onMyLocationClick,
     * because that button listens for clicks, so the observer, service connection and layer are
     * removed here.
     */
    private void hideUserIfToggled() {
        ToggleButton myLocationTBtn = (ToggleButton) activity.findViewById(R.id.tbtn_loc);
        if (myLocationTBtn.isChecked()) {
            myLocationTBtn.setChecked(false);
            map.setVisibilityForLayer(LAYERS.MY_POSITION, false);
            removeLocationObserver();
            LocationManager.INSTANCE.closeServiceConnection(this);
            map.invalidate();
        }
    }

    public boolean isUserLocationToggled() {
        ToggleButton myLocationTBtn = (ToggleButton) activity.findViewById(R.id.tbtn_loc);
        return myLocationTBtn.isChecked();
    }

    /**
     * For resuming a screen whose location toggle was left on. It reopens the service connection,
     * and the observer is added again in onServiceConnected.
     */
    public void showUserIfToggled() {
        if (isUserLocationToggled()) {
            Model.INSTANCE.getMapDataProxy().setSelectedMapId(null, true);
            LocationManager.INSTANCE.openServiceConnection(this);
            showUserLocation();
        }
    }

    /**
     * Called on every location update. If the map cannot place the user, the feature is switched
     * off and a NOT_AT_RESORT toast is shown, so the toast appears once per attempt to turn
     * location on.
     */
    public void showUserLocation() {
        if (!map.showUserLocation()) {
            hideUserIfToggled();
            PopUpHelper.showToast(activity.getApplicationContext(), PopUpHelper.NOT_AT_RESORT);
        }
    }

    /**
     * Saves the new state under currentMapId first. It then unchecks groomed when a difficulty is
     * turned on, and finally either shows or hides the layer, or, for the friends layer, starts or
     * stops polling.
     */
    private void onToggleLayerItemClicked(final CompoundButton buttonView, LAYERS layerId) {
        ToggleButton tbtnGroomed = (ToggleButton) trailPopUpView.findViewById(R.id.tbtn_groomed);
        boolean isChecked = buttonView.isChecked();

        mapFilterProxy.updateFilterState(currentMapId, layerId,isChecked);

        // Skipped while onGroomedItemClicked is driving the difficulty toggles. Otherwise,
        // unchecking groomed would call onGroomedItemClicked again, and skipGrooming makes that
        // nested call only save the filter.
        if (!grooming) {
            skipGrooming = true;
            // buttonView is already checked at this point, so for a difficulty button
            // isAllUnchecked() is false whenever isChecked is true.
            if (!isAllUnchecked() && isChecked && tbtnGroomed.isChecked()) {
                tbtnGroomed.setChecked(false);
                map.setVisibilityForLayer(LAYERS.GROOMED, false);
            }
            skipGrooming = false;
        }
        if (layerId != LAYERS.FIND_FRIEND) {
            // If the layer being hidden holds the last touched trail candidate, its popup and
            // highlight are cleared so they do not stay over a hidden layer.
            if (trailObject != null && layerId == getTypeForLayerId(trailObject.getLayerId()) && !isChecked)
                hideTrailDetails();
            map.setVisibilityForLayer(layerId, isChecked);
            map.invalidate();
        } else {
            // Friends can be shown only after a check-in today. Otherwise the toggle is turned
            // back off and a toast asks the user to log in, and the layer's visibility is left as
            // it was.
            if (AppPref.isCheckedInToday(activity.getApplicationContext())) {
                if (isChecked) {
                    getFriendLocation();
                } else {
                    stopGetFriendLocation();
                }
                map.setVisibilityForLayer(layerId, isChecked);
            } else {
                buttonView.setChecked(false);
                PopUpHelper.showToast(activity.getApplicationContext(), PopUpHelper.YOU_MUST_BE_LOGGED_IN);
            }
            map.invalidate();
        }
    }

    /**
     * Runs from a click, when the button has already taken its new checked state.
     */
    private void onMyLocationClick(final CompoundButton buttonView) {
        boolean isChecked = buttonView.isChecked();
        if (buttonView.isChecked()) {

            startShowingUser(buttonView);
        } else {
            stopShowingUser();
        }
        map.invalidate();
    }

    /**
     * With GPS off, the toggle is reverted and a dialog is shown. Otherwise the service is bound,
     * which adds the observer once connected, and the layer is shown.
     */
    private void startShowingUser(CompoundButton buttonView) {
        if (!LocationManager.INSTANCE.isGpsOn()) {
            buttonView.setChecked(false);
            LocationManager.INSTANCE.showGpsUnavailableDialog(activity);
        } else {
            LocationManager.INSTANCE.openServiceConnection(this);
            map.setVisibilityForLayer(LAYERS.MY_POSITION, true);
            showUserLocation();
        }
    }

    /**
     * The observer is removed before the connection is closed, so no location callback reaches
     * this object after it stops showing the user.
     */
    private void stopShowingUser() {
        removeLocationObserver();
        LocationManager.INSTANCE.closeServiceConnection(this);
        map.setVisibilityForLayer(LAYERS.MY_POSITION, false);
    }

    /**
     * Appends two LocationVO entries with ids 1111 and 2222. The second entry's latitude and
     * longitude are each smaller than the first's by the index step.
     */
    public static void addTestFriends(List<LocationVO> userFriendsLocationList) {
        float testLat = 34.23641f;
        float testLon = -116.89041f;
        float index = 0.0004f;
        if (userFriendsLocationList == null)
            userFriendsLocationList = new ArrayList<LocationVO>();
        long testId = 1111;
        LocationVO object = new LocationVO();
        object.setFacebookId(testId);
        object.setLat(testLat);
        object.setLongt(testLon);
        userFriendsLocationList.add(object);
        testId = 2222;
        testLat -= index;
        testLon -= index;
        LocationVO object1 = new LocationVO();
        object1.setFacebookId(testId);
        object1.setLat(testLat);
        object1.setLongt(testLon);
        userFriendsLocationList.add(object1);
    }

    /**
     * Sorts layer types for handleOnMapTouch: the four media layers plus friend and my-position
     * count as objects, and every other type counts as a trail candidate.
     */
    private boolean isMapObjectLayer(long layerId) {
        LAYERS layerTouched = getTypeForLayerId(layerId);
        boolean isMapObject;
        switch (layerTouched) {
            case PHOTOS:
            case CAMS:
            case PANORAMAS:
            case VIDEOS:
            case FIND_FRIEND:
            case MY_POSITION:
                isMapObject = true;
                break;
            default:
                isMapObject = false;
                break;
        }
        return isMapObject;
    }

    /**
     * Safe to call when nothing is selected. lastSelectedDrawable is not cleared, so a later call
     * sets its selection to false again.
     */
    private void hideTrailDetails() {
        if (lastSelectedDrawable != null)
            lastSelectedDrawable.setSelection(false);
        if (trailInfoPopup != null)
            trailInfoPopup.hide();
    }

    /**
     * Called when a new map page is selected. It closes any menu popup and clears the trail
     * highlight and popup.
     */
    public void clean() {
        closeToggleButtonPopups();
        hideTrailDetails();
    }

    /**
     * Saves each layer's visibility under its enum name, and each menu panel's visibility under
     * its view id as a string; restoreLayerInfo reads them back with the same keys.
     */
    public void saveLayerInfo(Bundle outState) {
        LAYERS[] layers = LAYERS.values();
        for (LAYERS layerId : layers) {
            outState.putBoolean(layerId.toString(), map.getVisibilityForLayer(layerId));
        }
        outState.putInt(Integer.toString(menuClosed.getId()), menuClosed.getVisibility());
        outState.putInt(Integer.toString(menuOpened.getId()), menuOpened.getVisibility());
    }

    /**
     * Checks each toggle from the bundle, using the layer's default when a key is missing
     * (difficulties on; groomed, media, friends and position off). These toggles have listeners,
     * so each change runs onCheckedChanged, which saves the filter and shows or hides the layer.
     * Groomed comes after the difficulties, so a saved groomed=true turns them off again through
     * onGroomedItemClicked.
     */
    public void restoreLayerInfo(Bundle savedInstanceState) {
        View mediaPopUpView = mediaPopUp.getPopUpView();

        ToggleButton noviceTBtn = (ToggleButton) trailPopUpView.findViewById(R.id.tbtn_novice);
        boolean noviceState = savedInstanceState.getBoolean(LAYERS.NOVICE.toString(), true);
        noviceTBtn.setChecked(noviceState);

        ToggleButton advNoviceTBtn = (ToggleButton) trailPopUpView.findViewById(R.id.tbtn_adv_novice);
        boolean advNoviceState = savedInstanceState.getBoolean(LAYERS.ADVANCED_NOVICE.toString(), true);
        advNoviceTBtn.setChecked(advNoviceState);

        ToggleButton intermediateTBtn = (ToggleButton) trailPopUpView.findViewById(R.id.tbtn_intermediate);
        boolean intermediateState = savedInstanceState.getBoolean(LAYERS.INTERMEDIATE.toString(), true);
        intermediateTBtn.setChecked(intermediateState);

        ToggleButton advancedTBtn = (ToggleButton) trailPopUpView.findViewById(R.id.tbtn_advanced);
        boolean advancedState = savedInstanceState.getBoolean(LAYERS.ADVANCED.toString(), true);
        advancedTBtn.setChecked(advancedState);

        ToggleButton advIntermediateTBtn = (ToggleButton) trailPopUpView.findViewById(R.id.tbtn_adv_intermediate);
        boolean advIntermediateState = savedInstanceState.getBoolean(LAYERS.ADVANCED_INTERMEDIATE.toString(), true);
        advIntermediateTBtn.setChecked(advIntermediateState);

        ToggleButton expertTBtn = (ToggleButton) trailPopUpView.findViewById(R.id.tbtn_expert);
        boolean expertState = savedInstanceState.getBoolean(LAYERS.EXPERT.toString(), true);
        expertTBtn.setChecked(expertState);

        ToggleButton groomedTBtn = (ToggleButton) trailPopUpView.findViewById(R.id.tbtn_groomed);
        boolean groomedState = savedInstanceState.getBoolean(LAYERS.GROOMED.toString(), false);
        groomedTBtn.setChecked(groomedState);

        boolean liftsState = savedInstanceState.getBoolean(LAYERS.LIFTS.toString(), true);

        // popup media
        ToggleButton photosTBtn = (ToggleButton) mediaPopUpView.findViewById(R.id.tbtn_photos);
        boolean photosState = savedInstanceState.getBoolean(LAYERS.PHOTOS.toString(), false);
        photosTBtn.setChecked(photosState);

        ToggleButton videosTBtn = (ToggleButton) mediaPopUpView.findViewById(R.id.tbtn_videos);
        boolean videosState = savedInstanceState.getBoolean(LAYERS.VIDEOS.toString(), false);
        videosTBtn.setChecked(videosState);

        ToggleButton panoramasTBtn = (ToggleButton) mediaPopUpView.findViewById(R.id.tbtn_panoramas);
        boolean panoramasState = savedInstanceState.getBoolean(LAYERS.PANORAMAS.toString(), false);
        panoramasTBtn.setChecked(panoramasState);

        ToggleButton camsTBtn = (ToggleButton) mediaPopUpView.findViewById(R.id.tbtn_cams);
        boolean camsState = savedInstanceState.getBoolean(LAYERS.CAMS.toString(), false);
        camsTBtn.setChecked(camsState);

        // popup other friends
        View friendsPopUpView = friendsPopUp.getPopUpView();

        ToggleButton seeFriendsTBtn = (ToggleButton) friendsPopUpView.findViewById(R.id.tbtn_friends_on_off);
        // A restored true state goes through the friends toggle handler, which starts polling only
        // if the user has checked in today.
        boolean friendsState = savedInstanceState.getBoolean(LAYERS.FIND_FRIEND.toString(), false);
        seeFriendsTBtn.setChecked(friendsState);
        // tbtn_loc has only a click listener, so setting it here does not start location updates;
        // showUserIfToggled does that.
        ToggleButton myLocationTBtn = (ToggleButton) activity.findViewById(R.id.tbtn_loc);
        boolean myLocState = savedInstanceState.getBoolean(LAYERS.MY_POSITION.toString(), false);
        myLocationTBtn.setChecked(myLocState);

        // If the keys are missing, the defaults give the opened-menu layout.
        int menuClosedVisibility = savedInstanceState.getInt(Integer.toString(menuClosed.getId()), View.GONE);
        menuClosed.setVisibility(menuClosedVisibility);
        int menuOpenedVisibility = savedInstanceState.getInt(Integer.toString(menuOpened.getId()), View.VISIBLE);
        menuOpened.setVisibility(menuOpenedVisibility);
    }

    //! grooming
    private void onGroomedItemClicked(boolean isChecked) {
        mapFilterProxy.updateFilterState(currentMapId, LAYERS.GROOMED,isChecked);

        if (!skipGrooming) {
            // Set for the whole flip, so that each onToggleLayerItemClicked it causes leaves the
            // groomed toggle alone.
            grooming = true;

            ToggleButton noviceTBtn = (ToggleButton) trailPopUpView.findViewById(R.id.tbtn_novice);
            noviceTBtn.setChecked(!isChecked);

            ToggleButton advNoviceTBtn = (ToggleButton) trailPopUpView.findViewById(R.id.tbtn_adv_novice);
            advNoviceTBtn.setChecked(!isChecked);

            ToggleButton intermediateTBtn = (ToggleButton) trailPopUpView.findViewById(R.id.tbtn_intermediate);
            intermediateTBtn.setChecked(!isChecked);

            ToggleButton advIntermediateTBtn = (ToggleButton) trailPopUpView.findViewById(R.id.tbtn_adv_intermediate);
            advIntermediateTBtn.setChecked(!isChecked);

            ToggleButton advancedTBtn = (ToggleButton) trailPopUpView.findViewById(R.id.tbtn_advanced);
            advancedTBtn.setChecked(!isChecked);

            ToggleButton expertTBtn = (ToggleButton) trailPopUpView.findViewById(R.id.tbtn_expert);
            expertTBtn.setChecked(isChecked ? false : true);

            map.setVisibilityForLayer(LAYERS.GROOMED, isChecked);
            grooming = false;
        }
    }

    /**
     * Returns true only when all six difficulty toggles are unchecked. Groomed is not included.
     */
    private boolean isAllUnchecked() {
        boolean is_unchecked = true;
        ToggleButton noviceTBtn = (ToggleButton) trailPopUpView.findViewById(R.id.tbtn_novice);
        ToggleButton advNoviceTBtn = (ToggleButton) trailPopUpView.findViewById(R.id.tbtn_adv_novice);
        ToggleButton intermediateTBtn = (ToggleButton) trailPopUpView.findViewById(R.id.tbtn_intermediate);
        ToggleButton advIntermediateTBtn = (ToggleButton) trailPopUpView.findViewById(R.id.tbtn_adv_intermediate);
        ToggleButton advancedTBtn = (ToggleButton) trailPopUpView.findViewById(R.id.tbtn_advanced);
        ToggleButton expertTBtn = (ToggleButton) trailPopUpView.findViewById(R.id.tbtn_expert);

        is_unchecked = !noviceTBtn.isChecked()
                && !advNoviceTBtn.isChecked()
                && !intermediateTBtn.isChecked()
                && !advIntermediateTBtn.isChecked()
                && !advancedTBtn.isChecked()
                && !expertTBtn.isChecked();
        return is_unchecked;
    }

    /**
     * Safe before any connection: it does nothing until a binder has been cached.
     */
    public void removeLocationObserver() {
        if (mLocationBinder != null) {
            mLocationBinder.removeLocationObserver(LOCATION_OBSERVER_KEY);
        }
    }

    public void getFriendLocation() {
        // Runs once right away, then getReturnFriendsLocationsTime() milliseconds after each run
        // ends, whether or not the fetch worked, until stopGetFriendLocation cancels the future.
        mFriendLocationSchedule = mFriendLocationExecutor.scheduleWithFixedDelay(friendLocationRunnable, 0,
                Model.INSTANCE.getProfileProxy().getReturnFriendsLocationsTime(), TimeUnit.MILLISECONDS);
    }

    public void stopGetFriendLocation() {
        if (mFriendLocationSchedule != null) {
            // cancel(false) does not interrupt a run that is already in progress, but no run
            // follows it.
            mFriendLocationSchedule.cancel(false);
            mFriendLocationSchedule = null;
        }
    }

    /**
     * Must be paired with removeGpsStateReceiver, because the receiver holds this object and its
     * activity while registered.
     */
    public void initGpsStateReceiver() {
        final IntentFilter intentFilter = new IntentFilter(Extras.ACTION_UPDATE_MAP.value());
        final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(activity);
        broadcastManager.registerReceiver(mGpsStateReceiver, intentFilter);
    }

    /**
     * Unregisters from the same LocalBroadcastManager instance that initGpsStateReceiver
     * registered with.
     */
    public void removeGpsStateReceiver() {
        final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(activity);
        broadcastManager.unregisterReceiver(mGpsStateReceiver);
    }

    /**
     * Also clears all stored filters in mapFilterProxy and ends the friends' polling thread.
     */
    public void release() {
        // After shutdownNow the executor takes no new tasks, so a later getFriendLocation call
        // throws RejectedExecutionException.
        map.release();
        mapFilterProxy.clearFilters();
        mFriendLocationExecutor.shutdownNow();
    }

    public void saveState() {
        map.saveState();
    }

    /**
     * Runs on every scroll state change (dragging, settling, idle), so the filter toggles are
     * reloaded more than once during one page change.
     */
    @Override
    public void onPageScrollStateChanged(int theState) {
        initPopUpsFilters();
    }

    @Override
    public void onPageScrolled(int thePosition, float thePositionOffset, int thePositionOffsetPixels) {

    }

    /**
     * Clears popups and the trail highlight from the page that was left.
     */
    @Override
    public void onPageSelected(int thePosition) {
        clean();
    }

    /**
     * Passes the call to MapFilterProxy; no toggle or layer in this view is refreshed here.
     */
    public void updateFilters() {
        mapFilterProxy.updateFilters();
    }
}
