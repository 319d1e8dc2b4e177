/*
 * Holds the string keys of the profile configuration as public constants, grouped under headings
 * that name a section and, after an arrow, a subsection inside it. Keys are compared as exact,
 * case-sensitive strings, so changing a value changes which entry is matched.
 * NotificationsJHandler reads each notification's text through MESSAGE. Several constants here
 * share a name with integer defaults in ProfileContainer but hold key names, not values.
 */
package com.ls.skiresort.domain.profile;

/**
 * Every member is a static final String set from a literal, so each is a compile-time constant
 * copied into the code that uses it; changing a value means recompiling those users too.
 */
public class Elements {

    /**
     *
     * PROFILE
     */
	public static final String PROFILE = "profile";
	
    /**
     * The first keys of this section are camelCase and later ones use underscores; each value must
     * match the key exactly as the configuration spells it, whatever the style.
     */
    public static final String APP_NAME = "appName";

    public static final String PACKAGE_NAME = "packageName";
	
	/**
	 * ProfileContainer.createDefault sets the matching Profile field to 10, and the maximum below
	 * to 12.
	 */
	public static final String MAP_MIN_ZOOM_LEVEL = "mapMinZoomLevel";
	
	public static final String MAP_MAX_ZOOM_LEVEL = "mapMaxZoomLevel";

    public static final String MAP_SCALE_FX = "mapScaleFx";

    public static final String MAP_SCALE_FY = "mapScaleFy";

    public static final String MAP_DETAILS = "map_details";

    /**
     * Profile keeps a list of map ids rather than a single one.
     */
    public static final String MAP_ID = "map_id";

    public static final String MAP_BACKGROUND = "map_background";

    public static final String CLIENT_ID = "client_id";
    
    public static final String SNOCOUNTRY_ID = "snocountry_id";
    
    /**
     * ProfileContainer has an int DEFAULT_MAP_ZOOM_LEVEL of 0; that is a default value, while this
     * is the key name.
     */
    public static final String DEFAULT_MAP_ZOOM_LEVEL = "default_map_zoom_level";
    
    public static final String GOOGLE_API_KEY = "google_api_key";

    public static final String RESORT_ID = "resort_id";

    public static final String EXPRESS_PATH = "express_path";


    /**
     *
     * URLS
     */
	public static final String URLS = "urls";

    /**
     * Sits under the URLS heading, but Profile is the class that stores the feedback email.
     */
    public static final String FEEDBACK_EMAIL = "feedback_email";

    /**
     *
     * URLS -> MEDIA
     */
	public static final String MEDIA = "media";
	
	public static final String PHOTOS = "photos";
	
	public static final String VIDEOS = "videos";

	public static final String PHOTO_UPLOAD = "photo_upload";
	
	public static final String VIDEO_UPLOAD = "video_upload";

    /**
     *
     * URLS -> DEALS
     */
	public static final String DEALS = "deals";

    public static final String DEALS_ICON_ID = "deals_icon_id";
	
	/**
	 * Besides the deals section, NotificationsJHandler reads each notification's description under
	 * this key; there is no constant for its date key, which the handler writes as a literal.
	 */
	public static final String MESSAGE = "message";

    /**
     *
     * CHECKINS_API
     */
	public static final String CHECKINS_API = "checkins_api";
	
	/**
	 * Nothing ties these generic keys to the checkins section except where they are placed; a
	 * lookup with ENABLED, NAME or URL matches that key in whatever object it is applied to.
	 */
	public static final String ENABLED = "enabled";
	
	public static final String NAME = "name";	
	
	public static final String PASSWORD = "password";
	
	public static final String URL = "url";
	
	public static final String COUNT = "count";
	
	public static final String HASHTAG = "hashtag";

    /**
     *
     * SERVICE_CALLS_FREQUENCY
     */
	public static final String SERVICE_CALLS_FREQUENCY = "service_calls_frequency";
	
	/**
	 * ProfileContainer declares ints with this name and with RETURN_FRIENDS_LOCATIONS,
	 * IN_FOREGROUND and IN_BACKGROUND as default frequencies, so qualify by class to choose
	 * between the key and the default.
	 */
	public static final String UPDATE_USER_STATS = "update_user_stats";
	
	public static final String RETURN_FRIENDS_LOCATIONS = "return_friends_locations";

    /**
     *
     * SERVICE_CALLS_FREQUENCY -> CREATE_NEW_LOCATION_FOR_USER
     */
	public static final String CREATE_NEW_LOCATION_FOR_USER = "create_new_location_for_user";
	
	/**
	 * The ProfileContainer defaults of the same name (300 and 30) go into
	 * ServiceCallsFrequency.NewLocationForUser.
	 */
	public static final String IN_FOREGROUND = "in_foreground";
	
	public static final String IN_BACKGROUND = "in_background";

    /**
     *
     * FACEBOOK
     */
    public static final String FACEBOOK = "facebook";

    public static final String PAGE_ID = "page_id";

    public static final String APP_ID = "app_id";

    /**
     * createDefault sets the Facebook page id, app id and app secret to empty strings.
     */
    public static final String APP_SECRET = "app_secret";


    /**
     *
     * TWITTER
     */
    public static final String TWITTER = "twitter";

    public static final String CONSUMER_KEY = "consumer_key";

    public static final String CONSUMER_SECRET = "consumer_secret";


    /**
     *
     * FLURRY
     */
    public static final String FLURRY = "flurry";

    /**
     *
     * FEATURES
     */
    public static final String FEATURES = "features";

    /**
     *
     * 
     * FEATURES -> STORE
     */
    public static final String STORE = "store";

    public static final String APPIRATER = "appirater";

    /**
     *
     *
     * FEATURES -> INSTAGRAM
     */
    public static final String INSTAGRAM = "instagram";


    /**
     *
     *
     * FEATURES -> EMERGENCY_CALL
     */
    public static final String EMERGENCY_CALL = "emergency_call";

    public static final String PHONE_NUMBER = "phone_number";


    /**
     *
     *
     * FEATURES -> TUTORIAL
     */
    public static final String TUTORIAL = "tutorial";

    public static final String IMAGE_URL = "image_url";

    /**
     * The default tutorial starts with an empty images list.
     */
    public static final String IMAGES = "images";


    /**
     * FEATURES -> DIRECTORY
     */
    public static final String RESORT_DIRECTORY = "resort_directory";

    /**
     * The configuration URL is held at the top level of ProfileContainer, and createDefault leaves
     * it null.
     */
    public static final String CONFIGURATION_URL = "configuration_url";

    /**
     * FEATURES -> YOUTUBE
     */
    public static final String YOUTUBE_CHANEL = "youtube_chanel";

    /**
     * FEATURES -> TRAIL_TRACE
     */
    public static final String TRAIL_TRACE = "trail_trace";

    /**
     * FEATURES -> BEANIE_GENIE
     */
    public static final String BEANIE_GENIE = "beanie_genie";

    public static final String EVENTS = "events";

    /**
     * FEATURES -> FA
     */
    public static final String FA = "fa";

    public static final String TRAILS_FA = "trails_fa";

    /**
     *
     * COLORS
     */
    public static final String COLORS = "colors";

    public static final String ACCENT = "accent";

    public static final String LOGIN = "login";

    public static final String PHOTO_LINK = "photo_link";

    public static final String WEBCAM_LINK = "webcam_link";

    public static final String PANORAMA_LINK = "panorama_link";

    public static final String ADDITIONAL_WEATHER_REPORT = "additional_weather_report";

    public static final String WEATHER_REPORT = "weather_report";

    public static final String VIDEO_REPORT = "video_report";

    public static final String PANORAMAS = "panoramas";

    public static final String UNIT = "unit";

    /**
     * ProfileContainer keeps the sorting order as a list of strings, empty by default.
     */
    public static final String DEFINED_AREAS_SORTING_ORDER = "defined_areas_sorting_order";

    public static final String IOS_KEY = "ios_key";

    public static final String ANDROID_KEY = "android_key";

    public static final String WEBCAMS = "webcams";

}
