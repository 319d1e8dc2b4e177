/*
 * Home dashboard screen. onCreate registers the battery receiver, starts location listening, wires
 * the tile and button clicks, then checks GPS and the rating prompt. onDestroy undoes this: it
 * stops speedometer recording, unregisters the receiver, stops location listening and shuts down
 * the Facebook session helper. onClick routes each tap by view id to a start method; the two tab
 * screens receive their tabs as a JSON list of fragment class names chosen from the profile's
 * feature flags. The emergency dialog is kept in a field so that taps made while it is showing do
 * not open another.
 */
package com.ls.skiresort.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.ls.skiresort.Extras;
import com.ls.skiresort.Launcher;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.location.LocationManager;
import com.ls.skiresort.domain.profile.Features;
import com.ls.skiresort.domain.profile.Flurry;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.receiver.BatteryChangeReceiver;
import com.ls.skiresort.ui.dialogs.CheckInDialog;
import com.ls.skiresort.ui.dialogs.EmergencyCallDialog;
import com.ls.social.facebook.FacebookSessionHelper;
import com.ls.speedometer.TrackActivity;
import com.ls.utils.AppRater;
import com.ls.utils.ConvertUtils;
import com.ls.utils.NetworkHelper;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ParentActivity implements View.OnClickListener, CheckInDialog.Interface,
        EmergencyCallDialog.Interface
{
    /**
     * Null when no emergency dialog is showing; showEmergencyCallDialog sets it and hideDialog
     * clears it.
     */
    private EmergencyCallDialog mEmergencyCallDialog = null;
    private ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();

    private static final String FLURRY_TAG = "User is on home screen";

    /**
     * The same receiver object is registered in onCreate and unregistered in onDestroy;
     * unregistering needs that exact instance.
     */
    private BatteryChangeReceiver batteryChangeReceiver = new BatteryChangeReceiver();

    // ********* Lifecycle *********
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dashboard);

        FacebookSessionHelper.checkToStart();

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver also gets the current
        // level right after registering.
        registerReceiver(batteryChangeReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        LocationManager.INSTANCE.startListening();

        // initView runs after setContentView because it looks up views in that layout.
        initView();
        checkGps();
        rateApplication();
    }

    @Override
    public void initActionBar()
    {
        getSupportActionBar().hide();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Flurry flurry = profileProxy.getFlurry();
        // A Flurry session starts only when the profile has an Android key configured.
        if (flurry.getAndroidKey() != null)
        {
            FlurryAgent.onStartSession(this, flurry.getAndroidKey());
            FlurryAgent.logEvent(FLURRY_TAG, true); // true means that event is timed
        }
    }

    @Override
    public void onStop()
    {
        FlurryAgent.endTimedEvent(FLURRY_TAG);
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState( Bundle outState )
    {
    }

    @Override
    public void onDestroy()
    {
        // Teardown matches onCreate: the receiver registered there is unregistered and the
        // location listening started there is stopped.
        LocationManager.INSTANCE.stopSpeedometerRecord();
        unregisterReceiver(batteryChangeReceiver);

        LocationManager.INSTANCE.stopListening();

        FacebookSessionHelper.getInstance().shutdown();
        super.onDestroy();
    }

    // ------------------------ Interface methods ------------------------
    @Override
    public void onClick( View v )
    {
        int imgMapId = R.id.imgMap;
        int imgReportId = R.id.imgReport;
        int imgCamsId = R.id.imgCams;
        int imgGoodsId = R.id.imgGoods;
        int imgTrackId = R.id.imgTrack;
        int imgProfileId = R.id.imgProfile;
        int btnStoreId = R.id.btnStore;
        int btnEmergencyId = R.id.btnEmergency;
        int btnTutorialId = R.id.btnTutorial;

        // The id is compared in an if/else chain. Each match opens one screen or dialog, and an id
        // that matches nothing is ignored.
        int id = v.getId();
        if (id == imgMapId)
        {
            startMapActivity();
        }
        else if (id == imgReportId)
        {
            startReportActivity();
        }
        else if (id == imgCamsId)
        {
            startMediaActivity();
        }
        else if (id == imgGoodsId)
        {
            startGoodsActivity();
        }
        else if (id == imgTrackId)
        {
            startTrackActivity();
        }
        else if (id == imgProfileId)
        {
            // The profile screen is opened through Launcher rather than a local start method.
            Launcher.startProfileActivity(this);
        }
        else if (id == btnStoreId)
        {
            startBrowserActivity();
        }
        else if (id == btnEmergencyId)
        {
            showEmergencyCallDialog();
        }
        else if (id == btnTutorialId)
        {
            openTutorial();
        }

    }

    @Override
    public void onHandleDialogCancel()
    {
        // Both cancel and dismiss clear the dialog field, so the next emergency tap can show a new
        // dialog.
        hideDialog();
    }

    @Override
    public void onHandleDialogDismiss()
    {
        hideDialog();
    }

    // ********* Private methods *********
    private void initView()
    {
        int imgMapId = R.id.imgMap;
        int imgReportId = R.id.imgReport;
        int imgCamsId = R.id.imgCams;
        int imgGoodsId = R.id.imgGoods;
        int imgTrackId = R.id.imgTrack;
        int imgProfileId = R.id.imgProfile;
        int btnStoreId = R.id.btnStore;

        View imgMap = findViewById(imgMapId);
        View imgReport = findViewById(imgReportId);
        View imgCams = findViewById(imgCamsId);
        View imgGoods = findViewById(imgGoodsId);
        View imgTrack = findViewById(imgTrackId);
        View imgProfile = findViewById(imgProfileId);

        imgReport.setOnClickListener(this);
        imgMap.setOnClickListener(this);
        imgCams.setOnClickListener(this);
        imgGoods.setOnClickListener(this);
        imgTrack.setOnClickListener(this);
        imgProfile.setOnClickListener(this);

        View btnStore = findViewById(btnStoreId);
        btnStore.setOnClickListener(this);

        // The store, emergency and tutorial buttons all get the click listener but are set to GONE
        // when their feature is disabled, so they take no layout space.
        Features features = profileProxy.getFeatures();
        Features.Store store = features.getStore();
        if (!store.isEnabled())
        {
            btnStore.setVisibility(View.GONE);
        }

        int btnEmergencyId = R.id.btnEmergency;
        View btnEmergency = findViewById(btnEmergencyId);
        btnEmergency.setOnClickListener(this);

        Features.EmergencyCall emergencyCall = features.getEmergencyCall();
        if (!emergencyCall.isEnabled())
        {
            btnEmergency.setVisibility(View.GONE);
        }

        int btnTutorialId = R.id.btnTutorial;
        View btnTutorial = findViewById(btnTutorialId);
        btnTutorial.setOnClickListener(this);

        Features.Tutorial tutorial = features.getTutorial();
        if (!tutorial.isEnabled())
        {
            btnTutorial.setVisibility(View.GONE);
        }
    }

    private void rateApplication()
    {
        // The rating prompt is only considered while the device is online.
        if (NetworkHelper.isOnline(this))
        {
            AppRater.app_launched(this);
        }
    }

    private void showEmergencyCallDialog()
    {
        // The null check keeps repeated taps from stacking a second dialog while one is showing.
        if (mEmergencyCallDialog == null)
        {
            Features features = profileProxy.getFeatures();
            Features.EmergencyCall emergencyCall = features.getEmergencyCall();
            // The dialog's message and phone number come from the emergency call feature settings.
            mEmergencyCallDialog = EmergencyCallDialog.newInstance(emergencyCall.getMessage(),
                    emergencyCall.getPhoneNumber());
            mEmergencyCallDialog.show(getSupportFragmentManager(), "emergency_call_dialog");
        }
    }

    private void openTutorial()
    {
        Intent intent = new Intent(this, PhotoGalleryActivity.class);
        // The gallery request is tagged with the tutorial type.
        intent.putExtra(PhotoGalleryActivity.EXTRA_TYPE, PhotoGalleryActivity.TYPE_TUTORIAL);
        startActivity(intent);
    }

    private void startTrackActivity()
    {
        Intent intent = new Intent(getApplicationContext(), TrackActivity.class);
        startActivity(intent);
    }

    private void startGoodsActivity()
    {
        // Tabs are passed as a JSON list of fragment class names, and their order is the tab
        // order. Directory comes only when its feature is enabled; the resort's notifications last.
        Intent intent = new Intent(getApplicationContext(), TabsActivity.class);

        // Example: with the directory enabled, the list is Events, Wall, a deals tab, Directory,
        // Notifications, giving five tabs; with the directory disabled, Notifications becomes the
        // fourth and last tab.
        List<String> tabs = new ArrayList<>();
        tabs.add("com.ls.skiresort.ui.fragments.EventsFragment");
        tabs.add("com.ls.skiresort.ui.fragments.WallFragment");
        tabs.add(getDealsTag());
        if (profileProxy.getFeatures().getDirectory().isEnabled())
        {
            tabs.add("com.ls.skiresort.ui.fragments.DirectoryFragment");
        }
        tabs.add("com.ls.skiresort.ui.fragments.NotificationsFragment");

        // The analytics tag, the header text and the JSON tab list are passed under the Extras
        // keys.
        intent.putExtra(Extras.TABS_SCREEN_FLURRY_TAG.value(), getString(R.string.User_is_on_goods_screen));
        intent.putExtra(Extras.TABS_SCREEN_HEADER.value(), getString(R.string.The_Goods));
        intent.putExtra(Extras.TABS_SCREEN_ITEMS.value(), ConvertUtils.toJson(tabs));

        startActivity(intent);
    }

    private String getDealsTag()
    {
        // An empty deals webview URL in the local config selects the native DealsFragment;
        // otherwise DealsWebFragment is used. The string concatenation only splits the class name
        // across lines.
        return profileProxy.getLocalConfig().isDealsWebviewUrlEmpty() ? "com.ls.skiresort.ui.fragments.DealsFragment" : "com" +
                ".ls.skiresort.ui.fragments.DealsWebFragment";
    }

    private void startBrowserActivity()
    {
        Features features = profileProxy.getFeatures();
        Features.Store store = features.getStore();

        Intent intent = new Intent(this, BrowserActivity.class);
        // The store URL is passed under the literal key "extra.url".
        intent.putExtra("extra.url", store.getUrl());
        startActivity(intent);
    }

    private void startMapActivity()
    {
        Intent intent = new Intent(getApplicationContext(), MapActivity.class);
        startActivity(intent);
    }

    private void startReportActivity()
    {
        Intent intent = new Intent(getApplicationContext(), ReportActivity.class);
        startActivity(intent);
    }

    private void startMediaActivity()
    {
        Intent intent = new Intent(getApplicationContext(), TabsActivity.class);

        // The media screen always has four tabs in this order: cameras, photos, a videos tab and
        // Instagram.
        List<String> tabs = new ArrayList<>();
        tabs.add("com.ls.skiresort.ui.fragments.CamerasFragment");
        tabs.add("com.ls.skiresort.ui.fragments.PhotosFragment");
        tabs.add(getVideosTag());
        tabs.add("com.ls.skiresort.ui.fragments.InstagramFragment");
        intent.putExtra(Extras.TABS_SCREEN_FLURRY_TAG.value(), getString(R.string.User_is_on_cams_video_screen));
        intent.putExtra(Extras.TABS_SCREEN_HEADER.value(), getString(R.string.Cams_Video));
        intent.putExtra(Extras.TABS_SCREEN_ITEMS.value(), ConvertUtils.toJson(tabs));

        startActivity(intent);
    }

    private String getVideosTag()
    {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        Features features = proxy.getFeatures();

        // An enabled YouTube channel feature selects YoutubeFragment; otherwise VideoFragment is
        // used.
        return features.getYoutubeChanel().isEnabled() ? "com.ls.skiresort.ui.fragments.YoutubeFragment" : "com.ls.skiresort.ui" +
                ".fragments.VideoFragment";
    }

    private void checkGps()
    {
        LocationManager locationManager = LocationManager.INSTANCE;

        // The GPS dialog is shown once, only when GPS is off at creation time.
        if (!locationManager.isGpsOn())
        {
            locationManager.showGpsUnavailableDialog(this);
        }
    }

    private void hideDialog()
    {
        // Dismisses the dialog and clears the field; with no dialog showing, the call does
        // nothing.
        if (mEmergencyCallDialog != null)
        {
            mEmergencyCallDialog.dismiss();
            mEmergencyCallDialog = null;
        }
    }
}
