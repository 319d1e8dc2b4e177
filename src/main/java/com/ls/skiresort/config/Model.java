/*
 * Holds one shared set of domain proxies and the check-in settings as an enum singleton, so all
 * callers reach the same instances through Model.INSTANCE. init must run once with a Context
 * before any getter is used. It first runs preference migrations on four named preference files,
 * then registers four database descriptors with LAPIDBRegister, and only then builds every proxy.
 * Until init has finished, every getter returns null. The check-in proxy and its ModelCheckInVO
 * are built from ProfileProxy data and can be rebuilt later through reinitCheckInConfig.
 */
package com.ls.skiresort.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ls.checkin.CheckInFacade;
import com.ls.checkin.CheckInProxy;
import com.ls.checkin.ModelCheckInVO;
import com.ls.database.LAPIDBRegister;
import com.ls.model.MigrationManager;
import com.ls.skiresort.database.MapDataProxy;
import com.ls.skiresort.database.MapDatabaseInfo;
import com.ls.skiresort.debug.DebugProxy;
import com.ls.skiresort.domain.MainDatabaseInfo;
import com.ls.skiresort.domain.camera.CamerasProxy;
import com.ls.skiresort.domain.deals.DealsProxy;
import com.ls.skiresort.domain.events.EventsProxy;
import com.ls.skiresort.domain.map.ResortMapProxy;
import com.ls.skiresort.domain.mapfilter.MapFilterProxy;
import com.ls.skiresort.domain.panorama.PanoramasProxy;
import com.ls.skiresort.domain.panorama.instagram.InstagramProxy;
import com.ls.skiresort.domain.photo.PhotosProxy;
import com.ls.skiresort.domain.profile.CheckinsApi;
import com.ls.skiresort.domain.profile.Facebook;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.report.ReportsProxy;
import com.ls.skiresort.domain.report.XForecastProxy;
import com.ls.skiresort.domain.report.mammoth.WeatherMammothProxy;
import com.ls.skiresort.domain.simulation.database.SimulationDatabaseInfo;
import com.ls.skiresort.domain.tracerecord.database.TraceProxy;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordDatabaseInfo;
import com.ls.skiresort.domain.track.TrackProxy;
import com.ls.skiresort.domain.video.VideosProxy;
import com.ls.skiresort.domain.wall.WallProxy;
import com.ls.skiresort.model.xml.park.ParkProxy;
import com.ls.social.facebook.FacebookProxy;
import com.ls.speedometer.SpeedometerProxy;

/**
 * A single-constant enum gives one instance per process, created when the class is first loaded.
 */
public enum Model {
	INSTANCE;

	/**
	 * Set in init and read by getPref and initDatabases, so both of those must run after it is
	 * assigned.
	 */
	private Context mContext;
	
    private PhotosProxy mPhotosProxy;
	private VideosProxy mVideosProxy;
    private DealsProxy mDealsProxy;
    private ReportsProxy mReportsProxy;
    private XForecastProxy mXForecastProxy;
    private EventsProxy mEventsProxy;
    private MapDataProxy mMapDataProxy;
    private DebugProxy mDebugProxy;
    private InstagramProxy mInstagramProxy;
    private PanoramasProxy mPanoramasProxy;
    private TrackProxy mTrackProxy;
    private SpeedometerProxy mSpeedometerProxy;
    private ParkProxy mParkProxy;
    private CamerasProxy mCamerasProxy;
    private ResortMapProxy mResortMapProxy;
    private TraceProxy mTraceProxy;
    private WeatherMammothProxy mWeatherMammothProxy;
    private MapFilterProxy mMapFilterProxy;
    private FacebookProxy mFacebookProxy;
    /**
     * Holds the last settings built by initCheckInConfig; it is replaced each time
     * reinitCheckInConfig runs.
     */
    private ModelCheckInVO mCheckInConfig;
    private CheckInProxy mCheckInProxy;
    private WallProxy mWallProxy;

    private ProfileProxy mProfileProxy;

    /**
     * The order matters: preferences are migrated before anything reads them, databases are
     * registered next, and proxies are created last. Calling init again replaces every proxy field
     * with a fresh instance.
     */
    public void init(Context context) {
		mContext = context;
		checkPreferences();
	    initDatabases();
		initProxies();
	}

    /**
     * Each file is opened by a fixed name. Changing a name would make getSharedPreferences open a
     * different, empty file, and the stored values would not be seen.
     */
    private void checkPreferences() {
        SharedPreferences defaultPref = getPref("preferences.skiresort");
        SharedPreferences mainPref = getPref("com.ls.skiresort.domain.profile.ProfileProxy");
        SharedPreferences debugPref = getPref("com.ls.skiresort.debug.DebugProxy");
        SharedPreferences trackPref = getPref("preferences.skiresort.track");

        MigrationManager.checkPreferences(defaultPref);
        MigrationManager.checkPreferences(mainPref);
        MigrationManager.checkPreferences(debugPref);
        MigrationManager.checkPreferences(trackPref);
    }

    /**
     * Each descriptor is registered with the shared LAPIDBRegister; three of them take the Context
     * and the map descriptor takes none.
     */
    private void initDatabases() {
	    LAPIDBRegister.getInstance().register(mContext, new MainDatabaseInfo(mContext));
	    LAPIDBRegister.getInstance().register(mContext, new MapDatabaseInfo());
        LAPIDBRegister.getInstance().register(mContext, new TraceRecordDatabaseInfo(mContext));
        LAPIDBRegister.getInstance().register(mContext, new SimulationDatabaseInfo(mContext));
    }

    private void initProxies() {
        // ProfileProxy is created first because initCheckInConfig, called at the end of this
        // method, reads its checkins API, Facebook and profile data.
        mProfileProxy = new ProfileProxy();
        mMapDataProxy = new MapDataProxy();
        mCamerasProxy = new CamerasProxy();
        mPhotosProxy = new PhotosProxy();
        mVideosProxy = new VideosProxy();
        mPanoramasProxy = new PanoramasProxy();
        mDealsProxy = new DealsProxy();
        mReportsProxy = new ReportsProxy();
        mXForecastProxy = new XForecastProxy();
        mEventsProxy = new EventsProxy();
        mResortMapProxy = new ResortMapProxy();
        mInstagramProxy = new InstagramProxy();
        mParkProxy = new ParkProxy();
        mTrackProxy = new TrackProxy();
        mSpeedometerProxy = new SpeedometerProxy();
        mDebugProxy = new DebugProxy();
        mTraceProxy = new TraceProxy();
        mWeatherMammothProxy = new WeatherMammothProxy();
        mMapFilterProxy = new MapFilterProxy();
        mFacebookProxy = new FacebookProxy();
        mWallProxy = new WallProxy();
        // The check-in proxy is built from this config plus the profile's header map, and
        // CheckInFacade is initialised only after the new proxy is stored.
        ModelCheckInVO config = initCheckInConfig();
        mCheckInProxy = new CheckInProxy(config, mProfileProxy.getHeaderMap());
        CheckInFacade.INSTANCE.init();
    }

    /**
     * Gathers the Facebook page and app ids, the check-in login and password, and the profile's
     * snocountry id into a new ModelCheckInVO, stores it in mCheckInConfig and returns it.
     */
    private ModelCheckInVO initCheckInConfig() {
        CheckinsApi checkinsApi = mProfileProxy.getCheckinsApi();
        Facebook facebook = mProfileProxy.getFacebook();
        Profile profile = mProfileProxy.getProfile();
        String snowCountryId = profile.getSnocountryId();
        mCheckInConfig = new ModelCheckInVO(facebook.getPageId(), facebook.getAppId(), checkinsApi.getLogin(), checkinsApi.getPassword(), snowCountryId);
        return mCheckInConfig;
    }

    /**
     * Repeats the last three steps of initProxies so the check-in proxy and facade pick up changed
     * profile data. A caller still holding a CheckInProxy from an earlier getCheckInProxy call
     * keeps the old object.
     */
    public void reinitCheckInConfig() {
        ModelCheckInVO config = initCheckInConfig();
        mCheckInProxy = new CheckInProxy(config, mProfileProxy.getHeaderMap());
        CheckInFacade.INSTANCE.init();
    }

    /**
     * MODE_PRIVATE makes each file readable only by this app.
     */
    private SharedPreferences getPref(String key) {
		return mContext.getSharedPreferences(key, Context.MODE_PRIVATE);
	}

    public MapDataProxy getMapDataProxy() {
        return mMapDataProxy;
    }
    
    public CamerasProxy getCamerasProxy() {
        return mCamerasProxy;
    }
    
    public PhotosProxy getPhotosProxy() {
        return mPhotosProxy;
    }
    
    public VideosProxy getVideosProxy() {
        return mVideosProxy;
    }
    
    public PanoramasProxy getPanoramasProxy() {
        return mPanoramasProxy;
    }
    
    public DealsProxy getDealsProxy() {
        return mDealsProxy;
    }
    
    public ReportsProxy getReportsProxy() {
        return mReportsProxy;
    }
    
    public XForecastProxy getXForecastProxy() {
        return mXForecastProxy;
    }
    
    public EventsProxy getEventsProxy() {
        return mEventsProxy;
    }
    
    public ResortMapProxy getResortMapProxy() {
        return mResortMapProxy;
    }
    
    public InstagramProxy getInstagramProxy() {
        return mInstagramProxy;
    }
    
    public ParkProxy getParkProxy() {
        return mParkProxy;
    }
    
    public TrackProxy getTrackProxy() {
        return mTrackProxy;
    }

    public ProfileProxy getProfileProxy() {
        return mProfileProxy;
    }

    public SpeedometerProxy getSpeedometerProxy() {
        return mSpeedometerProxy;
    }

    public DebugProxy getDebugProxy() {
        return mDebugProxy;
    }

    public TraceProxy getTraceProxy() {
        return mTraceProxy;
    }

    public WeatherMammothProxy getWeatherMammothProxy() {
        return mWeatherMammothProxy;
    }

    public MapFilterProxy getMapFilterProxy() {
        return mMapFilterProxy;
    }

    public FacebookProxy getFacebookProxy() {
        return mFacebookProxy;
    }

    public CheckInProxy getCheckInProxy() {
        return mCheckInProxy;
    }

    public ModelCheckInVO getCheckInConfig() {
        return mCheckInConfig;
    }

    public WallProxy getWallProxy() {
        return mWallProxy;
    }
}
