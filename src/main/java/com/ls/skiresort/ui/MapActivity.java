/*
 * Shows the resort maps through a MapView built from the profile's existing map ids, and ties its
 * location, friend-location and GPS-receiver work to the activity lifecycle. onResume switches the
 * location manager to the map update interval, and onDestroy restores the normal one. onPause
 * saves filters and state, onStop stops friend-location polling and cleans the view, and onDestroy
 * releases it. On first use, a tutorial overlay is added over the content after layout and placed
 * relative to the see-friends button, with portrait orientation locked until the overlay is tapped
 * away.
 */
package com.ls.skiresort.ui;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.location.LocationManager;
import com.ls.skiresort.domain.location.UpdateType;
import com.ls.skiresort.domain.map.ResortMapProxy;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.ui.view.MapView;
import com.ls.skiresort.ui.view.colored.DrawableUtil;
import com.ls.volley.VolleyLoader;

import java.util.List;

public class MapActivity extends ParentActivity
{
    /**
     * Created in initView during onCreate; the save and restore callbacks check it for null, while
     * the other lifecycle methods use it directly.
     */
    private MapView mapView;

    private static final String FLURRY_TAG = "User is on map screen";

    // *************** Lifecycle **************
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void initActionBar()
    {
        getSupportActionBar().hide();
    }

    @Override
    protected void onRestoreInstanceState( Bundle savedInstanceState )
    {
        if (mapView != null)
        {
            // Restores the map layer info written by onSaveInstanceState below.
            mapView.restoreLayerInfo(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState( Bundle outState )
    {
        if (mapView != null)
        {
            mapView.saveLayerInfo(outState);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The map update interval stays in effect while this screen exists; onDestroy switches
        // back to NORMAL.
        LocationManager.INSTANCE.changeUpdateInterval(UpdateType.MAP);
        mapView.showUserIfToggled();
        // friendLocationToggle is a static flag on MapView, so its value is shared by every
        // MapView instance.
        if (MapView.friendLocationToggle)
        {
            mapView.getFriendLocation();
        }
    }

    @Override
    protected void onPause()
    {
        // The location observer and service connection are only torn down when user location is
        // toggled on.
        if (mapView.isUserLocationToggled())
        {
            mapView.removeLocationObserver();
            LocationManager.INSTANCE.closeServiceConnection(mapView);
        }

        mapView.updateFilters();
        mapView.saveState();
        super.onPause();
    }

    @Override
    public void onStart()
    {
        FlurryAgent.logEvent(FLURRY_TAG, true); // true means that event is timed
        super.onStart();
    }

    @Override
    public void onStop()
    {
        FlurryAgent.endTimedEvent(FLURRY_TAG);
        mapView.stopGetFriendLocation();
        mapView.clean();
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        VolleyLoader.clearMemoryCaches();
        mapView.removeGpsStateReceiver();
        LocationManager.INSTANCE.changeUpdateInterval(UpdateType.NORMAL);
        mapView.release();
        super.onDestroy();
    }

    // ************ Private methods **************
    private void initView()
    {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        Profile profile = profileProxy.getProfile();
        // The number of map ids decides which tutorial variant is shown.
        List<String> mapIds = profile.getAllExistedMapIds(this);
        mapView = new MapView(mapIds, this);
        mapView.initGpsStateReceiver();

        // The tutorial needs two things: it was not shown before, and the map_tutorial resource
        // string equals "true" exactly. Because equals is case-sensitive, a value such as "True"
        // does not match.
        boolean shouldShow = !ResortMapProxy.isMapTutorialShowed() && getString(R.string.map_tutorial).equals
                ("true");

        if (shouldShow)
        {
            // More than one map gives the multimap variant with the swipe hint, exactly one map
            // gives the single-map variant, and zero maps shows no tutorial.
            if (mapIds.size() > 1)
            {
                showMapTutorialPopup(true);
            }
            else if (mapIds.size() > 0)
            {
                showMapTutorialPopup(false);
            }
        }
    }

    private void showMapTutorialPopup( final boolean multimap )
    {
        // Portrait is locked while the overlay is up; the overlay's click handler sets the
        // orientation back to UNSPECIFIED.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        int idButtonFriends = R.id.tbtn_see_friends;
        final View btnSeeFriends = findViewById(idButtonFriends);

        ViewTreeObserver vto = btnSeeFriends.getViewTreeObserver();
        // The button's size and window position are only valid after layout, so the overlay is
        // built in a global layout callback.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                final ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
                int layoutId = R.layout.popup_map_tutorial;
                final View tutorial = getLayoutInflater().inflate(layoutId, null);

                placeTutorialElements(btnSeeFriends, tutorial, multimap);

                tutorial.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick( View view )
                    {
                        // A tap anywhere on the overlay removes it, unlocks orientation and
                        // records the tutorial as shown so it does not appear again.
                        contentView.removeView(view);
                        MapActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        ResortMapProxy.setMapTutorialShowed(true);
                    }
                });

                contentView.addView(tutorial);
                // The listener removes itself after the first layout pass; otherwise each later
                // layout pass would add another overlay.
                btnSeeFriends.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    private void placeTutorialElements( final View btnSeeFriends, final View tutorial, final boolean multimap )
    {
        int five_dp = getResources().getDimensionPixelSize(R.dimen.five_dp);
        // Example: a 100 px button and five_dp of 10 px give (100 + 20) * 1.2 = 144 px.
        int marginbottom = (int) ((btnSeeFriends.getHeight() + five_dp * 2) * 1.2f);

        int[] buttonlocation = new int[2];
        // getLocationInWindow fills the x coordinate at index 0 and the y coordinate at index 1.
        btnSeeFriends.getLocationInWindow(buttonlocation);

        View leftSpot = tutorial.findViewById(R.id.leftSpot);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) leftSpot.getLayoutParams();
        // The spot's width reaches the button's horizontal centre; for a button at x 40 that is
        // 100 px wide, the width is 40 + 50 = 90 px.
        params.width = buttonlocation[0] + btnSeeFriends.getWidth() / 2;
        params.height = marginbottom;
        leftSpot.setLayoutParams(params);

        View layoutMain = tutorial.findViewById(R.id.layoutMain);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) layoutMain.getLayoutParams();
        // The main tutorial layout is lifted by the same bottom margin, so it sits above the
        // button area.
        params1.setMargins(0, 0, 0, marginbottom);
        layoutMain.setLayoutParams(params1);

        int imgFriendsId = R.id.imgFriends;
        ImageView imgFriends = (ImageView) tutorial.findViewById(imgFriendsId);
        Drawable drwFriends = imgFriends.getDrawable();

        int color = Model.INSTANCE.getProfileProxy().getAccentColor();
        // The friends icon is tinted with the profile's accent color.
        drwFriends.setColorFilter(DrawableUtil.getDirectColorFilter(color));

        if (!multimap)
        {
            tutorial.findViewById(R.id.layoutSwipe).setVisibility(View.GONE);
            tutorial.findViewById(R.id.spaceTop).setVisibility(View.GONE);
            View spaceBottom = tutorial.findViewById(R.id.spaceBottom);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) spaceBottom.getLayoutParams();
            layoutParams.weight = 1f;
            spaceBottom.setLayoutParams(layoutParams);
        }
    }
}
