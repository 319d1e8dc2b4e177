/*
 * Keeps the app's downloaded profile configuration and a set of small persisted settings, and
 * turns the configuration into colors, drawables, service intervals and request headers for the
 * rest of the app. The constructor fills the header map and the local config, then rebuilds the
 * in-memory ProfileContainer from JSON kept in one static SharedPreferences file that every
 * instance shares. Most accessors assert that the container exists and then read from it, while
 * the save methods first write the JSON back to preferences and then replace the container.
 * Twitter session data and last-modified and loaded flags are plain preference entries. The resort
 * directory (departments and their items) goes to a database through the DAOs, and each method
 * opens and closes the facade around its work.
 */
package com.ls.skiresort.domain.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;
import com.ls.logger.L;
import com.ls.skiresort.App;
import com.ls.skiresort.DrawableFactory;
import com.ls.skiresort.R;
import com.ls.skiresort.domain.profile.directory.Department;
import com.ls.skiresort.domain.profile.directory.DepartmentDao;
import com.ls.skiresort.domain.profile.directory.DepartmentItem;
import com.ls.skiresort.domain.profile.directory.DepartmentItemDao;
import com.ls.skiresort.domain.wall.WallVO;
import com.ls.skiresort.ui.view.colored.ColorStatesListDrawable;
import com.ls.skiresort.ui.view.colored.DrawableUtil;
import com.ls.utils.ColorUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import junit.framework.Assert;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileProxy {
        
        public static final String NAME="proxy.profile";
        
		public static final int CONFIG_VERSION = 3;
		/**
		 * Suffix combined with the "profile_" and "resort_directory_" prefixes in the loaded-flag
		 * methods below, giving keys such as "profile_is_loaded".
		 */
		private final static String IS_LOADED = "is_loaded";
		/**
		 * Message that Assert.assertNotNull reports when a container accessor runs while the
		 * container field is still null.
		 */
		private final static String INIT_CONTAINER = "You must call ProfileProxy.init() to initializate container first.";
		/**
		 * Suffix joined to "profile" or "resort_directory" without a separator, so the stored keys
		 * are "profilelast_modified" and "resort_directorylast_modified".
		 */
		private final static String LAST_MODIFIED = "last_modified";
		
		private final static String CURRENT_POST_TIME = "current_post_time";
		
		
		/**
		 * Preference key that holds the full profile container as a JSON string.
		 * initProfileContainer reads it, saveProfileContainer writes it, and isProfileInitialized
		 * tests whether it exists.
		 */
		private final static String PROFILE_CONTAINER = "profile_container";
		private final static String LAST_USER_POST_TIME = "last_user_post_time";
		/**
		 * Public so that other code can open the same preferences file by name.
		 */
		public  static final String PREFS_NAME = "com.ls.skiresort.domain.profile.ProfileProxy";
		
		/** Preferences key for the last notifications modification. */
		private static final String NOTIFICATIONS_LAST_MODIFY = "notifications_last_modify";
		
		public static final String INSTAGRAM_TOKEN = "YOUR_INSTAGRAM_TOKEN";
		
		/**
		 * Static, so it is created when the class is first loaded. App.getContext() must already
		 * return a context by then, and every instance reads and writes the same file. Mode 0 is
		 * Context.MODE_PRIVATE.
		 */
		private static final SharedPreferences prefs =  App.getContext().getSharedPreferences(ProfileProxy.PREFS_NAME, 0);
		
		/**
		 * Replaced as a whole by initProfileContainer, save(JSONObject) and save(ProfileJHandler).
		 * Readers see whichever container was assigned last.
		 */
		private ProfileContainer container;
	
		private LocalConfig mLocalConfig;
		
		//----------Twitter------
		private final String PREF_TWITTER_IS_LOGGED_IN = "pref_twitter_is_logged_in";
		/**
		 * The Twitter keys are instance fields, but they name entries in the shared static
		 * preferences, so all instances see the same Twitter state.
		 */
		private final String PREF_TWITTER_OAUTH_TOKEN = "pref_twitter_oauth_token";
		private final String PREF_TWITTER_OAUTH_TOKEN_SECRET = "pref_twitter_oauth_token_secret";		
		private final String PREF_TWITTER_BEARER_TOKEN = "pref_twitter_bearer_token";
		private final String PREF_TWITTER_USER_NAME = "pref_twitter_user_name";
		private final String PREF_TWITTER_USER_IMAGE_URL = "pref_twitter_user_image_url";
		private final String PREF_TWITTER_LAST_TWEET = "pref_twitter_last_tweet";	
		private final String PREF_TWITTER_LAST_TWEET_TIME = "pref_twitter_last_tweet_time";	
		private final String PREF_TWITTER_IS_LAST_TWEET_RECEIVED = "pref_twitter_is_last_tweet_received";	
		private final String PREF_IS_NEW_TWEET_POSTED = "pref_is_new_tweet_posted";	
		//----------------------
		private HashMap<String, String> headerMap;
		
		/**
		 * Each init step uses only the application context. When the constructor returns, the
		 * container holds either the parsed stored profile or the default one.
		 */
		public ProfileProxy(){
			this.headerMap = new HashMap<String, String>();
			initHeaders();
			initLocalConfig();
			initProfileContainer();
		}		
		
		public ServiceCallsFrequency getServiceCallsFrequency(){
			// junit's assertNotNull throws an AssertionFailedError when the container is null, so
			// every accessor that calls this fails fast instead of hitting a NullPointerException
			// later.
			Assert.assertNotNull(INIT_CONTAINER, container);
			ServiceCallsFrequency serviceCallsFrequency = container.getServiceCallsFrequency();			
			return serviceCallsFrequency;			
		}
		
		/**
		 * How Often can be called updateUserStats Service 
		 * (in seconds)
		 * @return int - time in milliseconds
		 */
		public int getUpdateUserStatsTime(){
			ServiceCallsFrequency serviceCallsFrequency = getServiceCallsFrequency();
			int updateUserStats = serviceCallsFrequency.getUpdateUserStats();			
			// Treats the configured value as seconds and converts it to milliseconds, so a
			// configured 30 becomes 30000.
			return updateUserStats * 1000;			
		}	
		
		/**
		 * How Often can be called returnFriendsLocations Service
		 * @return  int - time in milliseconds
		 */
		public int getReturnFriendsLocationsTime(){
			ServiceCallsFrequency serviceCallsFrequency = getServiceCallsFrequency();
			int returnFriendsLocations = serviceCallsFrequency.getReturnFriendsLocations();			
			return returnFriendsLocations * 1000;			
		}	
		
		/**
		 * How Often can be called newLocationForUser Service in background mode
		 * @return  int - time in milliseconds
		 */
		public int getNLFUInBackground(){
			ServiceCallsFrequency serviceCallsFrequency = getServiceCallsFrequency();
			// The location interval is split into background and foreground values inside a nested
			// NewLocationForUser object.
			ServiceCallsFrequency.NewLocationForUser newLocationForUser = serviceCallsFrequency.getNewLocationForUser();
			int inBackground = newLocationForUser.getInBackground();			
			return inBackground * 1000;			
		}	
		
		/**
		 * How Often can be called newLocationForUser Service in foreground mode
		 * @return int - time in milliseconds
		 */
		public int getNLFUInForeground(){
			ServiceCallsFrequency serviceCallsFrequency = getServiceCallsFrequency();
			ServiceCallsFrequency.NewLocationForUser newLocationForUser = serviceCallsFrequency.getNewLocationForUser();
			int inForeground = newLocationForUser.getInForeground();			
			// For example, a foreground value of 15 gives 15000 ms. getCurrentPostTime uses this
			// as its default.
			return inForeground * 1000;			
		}	
		
		public HashMap<String, String> getHeaderMap(){
			// This checks the container like the other accessors, although the map itself is
			// filled by the constructor and addHeader.
			Assert.assertNotNull(INIT_CONTAINER, container);
			return headerMap;
		}
		
		public void addHeader(String name, String value){
			// put replaces any earlier value under the same header name, so calling this again
			// overrides a header that the constructor set.
			headerMap.put(name, value);		
		}

	    /**
	     * Get progress bar drawable.
	     */
		public Drawable getProgressBarDrawable(){
			Assert.assertNotNull(INIT_CONTAINER, container);
			Colors colors = container.getColors();
	    	String accent = colors.getAccent();
	    	// The accent color string from the profile is parsed to an ARGB int by
	    	// Colors.parseColor. The drawable getters below all start from this accent.
	    	int enabledColor = colors.parseColor(accent);
	    	return DrawableFactory.createProgressBarDrawable(enabledColor);			
		}	
		
	    public Drawable getSmallRoundDrawable(){
			Assert.assertNotNull(INIT_CONTAINER, container);
			Colors colors = container.getColors();
	    	String accent = colors.getAccent();
	    	int enabledColor = colors.parseColor(accent);
	    	return DrawableFactory.createRoundSmall(enabledColor);			
		}		
	   
		public Drawable getBackgroundDrawable(){
			Assert.assertNotNull(INIT_CONTAINER, container);
			Colors colors = container.getColors();
	    	String accent = colors.getAccent();
	    	int enabledColor = colors.parseColor(accent);
	    	return DrawableFactory.createDrawable(enabledColor);			
		}	
		
	    public Drawable getActionBarBackground() {
	    	// The accent is read from the container each time, so a container replaced by save
	    	// shows up the next time this is called.
	    	int color = getAccentColor();
	    	return getActionBarBackground(color);
	    }

	    public Drawable getActionBarBackground(int theColor) {
	        // A fresh getDrawable call on each invocation; the accent or given color is then
	        // applied to it as a color filter.
	        Drawable result = App.getContext().getResources().getDrawable(R.drawable.actionbar_background);

	        ColorFilter filter = DrawableUtil.getDirectColorFilter(theColor);
	        result.setColorFilter(filter);
	        return result;
	    }
	    
	    public ColorStatesListDrawable createTabsBackgroundDrawable() {
	        // All three tab states share the one accent color. Only the base image differs between
	        // selected and unselected tabs.
	        int color = getAccentColor();
	        
	        Drawable unSelected = App.getContext().getResources().getDrawable(R.drawable.tab_unselected);
	        Drawable selected = App.getContext().getResources().getDrawable(R.drawable.tab_selected);
	        
	        ColorStatesListDrawable result =  new ColorStatesListDrawable();
	        // Selected and checked both map to the selected image and are added before the general
	        // enabled entry. That enabled entry covers ordinary unselected tabs.
	        result.addState(new int[]{android.R.attr.state_selected}, selected, DrawableUtil.getDirectColorFilter(color));
	        result.addState(new int[]{android.R.attr.state_checked}, selected, DrawableUtil.getDirectColorFilter(color));
	        result.addState(new int[]{android.R.attr.state_enabled}, unSelected, DrawableUtil.getDirectColorFilter(color));
	        
	        return result;
	    }
		
		public Drawable getBtnCheckinDrawable(){
			Assert.assertNotNull(INIT_CONTAINER, container);
			Colors colors = container.getColors();
	    	String accent = colors.getAccent();
	    	int enabledColor = colors.parseColor(accent);
	    	// The pressed state is the accent darkened by makeDarker with a factor of 0.2, so
	    	// pressed and normal check-in buttons differ only in brightness.
	    	int pressed = ColorUtils.makeDarker(enabledColor, 0.2f);
	    	return DrawableFactory.createCheckinSelector(enabledColor, pressed);
		}
		
	    public int getMapBackgroundColor(){
			Assert.assertNotNull(INIT_CONTAINER, container);
			Colors colors = container.getColors();
	        String backgroundColor = colors.getMapBackground();
	        int parseColor = colors.parseColor(backgroundColor);
	        return parseColor;
		}
	    
	    public int getAccentColor(){
			Assert.assertNotNull(INIT_CONTAINER, container);
			Colors colors = container.getColors();
	    	String accent = colors.getAccent();
	        int parseColor = colors.parseColor(accent);
	        return parseColor;
		}
		
	    /**
	     * Drawable for App buttons. Basing on the accent color of <code>Colors</code>. 
	     */
	    public Drawable getAppBtnSelector() throws IllegalArgumentException{
			Assert.assertNotNull(INIT_CONTAINER, container);
			Colors colors = container.getColors();
	    	String accent = colors.getAccent();
	    	int enabledColor = colors.parseColor(accent);
	    	// Unlike the check-in button, the pressed color here is produced by blending the
	    	// accent 20% toward black with ColorUtils.blend.
	    	int pressed = ColorUtils.blend(enabledColor, Color.BLACK, 0.2f);
	    	return DrawableFactory.createButtonSelector(enabledColor, pressed);
		}
		
        /**
         * All map id's of the current profile.
         * @return all found map id list
         */
        public List<String> getAllExistedMapIds(){
        	Assert.assertNotNull(INIT_CONTAINER, container);
            Profile profile = container.getProfile();
            // Passes the application context because the profile needs it to look up map ids.
            return profile.getAllExistedMapIds(App.getContext());
        }
        
        public Flurry getFlurry(){
        	Assert.assertNotNull(INIT_CONTAINER, container);
            Flurry flurry = container.getFlurry();
            return flurry;
        }
        
        public Features getFeatures(){
            Assert.assertNotNull(INIT_CONTAINER, container);
            Features features = container.getFeatures();
            return features;
        }
        
        public Twitter getTwitter() {
            Assert.assertNotNull(INIT_CONTAINER, container);
            Twitter twitter = container.getTwitter();
            return twitter;
    	}
        
        public String getTwitterOAuthToken() {
        	// Returns "" both when nothing was stored and after clearTwitterInformation, so
        	// callers cannot tell those two cases apart.
        	String formatted = prefs.getString(PREF_TWITTER_OAUTH_TOKEN, ""); 
			return formatted;
		}
		
        public String getTwitterOAuthTokenSecret() {
        	return prefs.getString(PREF_TWITTER_OAUTH_TOKEN_SECRET, ""); 
		}
        
        public void setTwitterUserName(String theUserName) {
        	Editor editor = prefs.edit();
			editor.putString(PREF_TWITTER_USER_NAME, theUserName);
			editor.commit();
		}
        
        public void setTwitterUserImageUrl(String theImageUrl) {
        	Editor editor = prefs.edit();
			editor.putString(PREF_TWITTER_USER_IMAGE_URL, theImageUrl);
			editor.commit();
		}
        
        public String getTwitterLastTweet() {            
			return prefs.getString(PREF_TWITTER_LAST_TWEET, ""); 
		}
        
        public void setTwitterLastTweet(String theLastTweet) {            
			Editor editor = prefs.edit();
			editor.putString(PREF_TWITTER_LAST_TWEET, theLastTweet);
			editor.commit();
		}
        
        public long getTwitterLastTweetTime() {            
			// 0 means no tweet time has been stored. getTwitterLastPublishedTweet turns that into
			// a Date at the epoch.
			return prefs.getLong(PREF_TWITTER_LAST_TWEET_TIME, 0); 
		}
        
        public void setTwitterLastTweetTime(long theLastTweetTime) {            
			Editor editor = prefs.edit();
			editor.putLong(PREF_TWITTER_LAST_TWEET_TIME, theLastTweetTime);
			editor.commit();
		}
        
        public boolean isNewTweetPosted() {
			boolean result = prefs.getBoolean(PREF_IS_NEW_TWEET_POSTED, false);
			return result;
		}
        
        public void setNewTweetPosted(boolean isNewTweetPosted) {
			Editor editor = prefs.edit();
			editor.putBoolean(PREF_IS_NEW_TWEET_POSTED, isNewTweetPosted);
			editor.commit();
		}
        
        public String getTwitterBearerToken() {
        	// Unlike the other Twitter strings, this defaults to null, so a missing bearer token
        	// can be told apart from an empty one.
        	String share = prefs.getString(PREF_TWITTER_BEARER_TOKEN, null);
			return share; 
		}
		
        public void setTwitterBearerToken(String theBearerToken) {
			Editor edit = prefs.edit();
			edit.putString(PREF_TWITTER_BEARER_TOKEN, theBearerToken);
			edit.commit();
		}
        
        public boolean isTwitterLastTweetReceived() {
			boolean result = prefs.getBoolean(PREF_TWITTER_IS_LAST_TWEET_RECEIVED, false);
			return result;
		}
        
        public void setTwitterLastTweetReceived(boolean isReceived) {
			Editor editor = prefs.edit();
			editor.putBoolean(PREF_TWITTER_IS_LAST_TWEET_RECEIVED, isReceived);
			editor.commit();
		}
        
        public WallVO getTwitterLastPublishedTweet() {
        	// Builds a wall entry purely from stored preferences. Missing values become "" or the
        	// epoch date, the user id is fixed at 0 and the social source is always "Twitter".
        	WallVO result = new WallVO();
        	String userName = prefs.getString(PREF_TWITTER_USER_NAME, "");
        	String userImageUrl = prefs.getString(PREF_TWITTER_USER_IMAGE_URL, "");
        	String tweet = prefs.getString(PREF_TWITTER_LAST_TWEET, "");
        	long tweetTime = prefs.getLong(PREF_TWITTER_LAST_TWEET_TIME, 0);
        	Date date = new Date(tweetTime);
        	result.setUserId(0L);
			result.setDate(date);
			result.setImageUrl(userImageUrl);
			result.setMessage(tweet);
        	result.setName(userName);    
			result.setSocial("Twitter");
			return result;
		}
        
        public boolean isTwitterLoggedIn() {
			return prefs.getBoolean(PREF_TWITTER_IS_LOGGED_IN, false);
		}
		
        /**
         * This overload writes the login flag and both tokens in one commit and leaves the stored
         * user name untouched.
         */
        public void setTwitterInfo(boolean isLoggedIn, String OAuthToken, String OAuthTokenSecret) {
			Editor editor = prefs.edit();
			editor.putBoolean(PREF_TWITTER_IS_LOGGED_IN, isLoggedIn);
			editor.putString(PREF_TWITTER_OAUTH_TOKEN, OAuthToken);
			editor.putString(PREF_TWITTER_OAUTH_TOKEN_SECRET, OAuthTokenSecret);			
			editor.commit();
		}
        
        /**
         * Same as the three-argument overload, but it also overwrites the stored user name in the
         * same commit.
         */
        public void setTwitterInfo(boolean isLoggedIn, String OAuthToken, String OAuthTokenSecret, String userName) {			
        	Editor editor = prefs.edit();
			editor.putBoolean(PREF_TWITTER_IS_LOGGED_IN, isLoggedIn);
			editor.putString(PREF_TWITTER_OAUTH_TOKEN, OAuthToken);
			editor.putString(PREF_TWITTER_OAUTH_TOKEN_SECRET, OAuthTokenSecret);
			editor.putString(PREF_TWITTER_USER_NAME, userName);
			editor.commit();
		}

        public void clearTwitterInformation() {        	       	
        	// Resets the login flag, tokens and user name. The image URL, last tweet, tweet time,
        	// bearer token and the received/posted flags stay as they were.
        	setTwitterInfo(false, "", "", "");
        }
        
        public Facebook getFacebook(){
        	Assert.assertNotNull(INIT_CONTAINER, container);
            Facebook facebook = container.getFacebook();
            return facebook;
        }       
        
        public CheckinsApi getCheckinsApi(){
        	Assert.assertNotNull(INIT_CONTAINER, container);
        	CheckinsApi checkinsApi = container.getCheckinsApi();
            return checkinsApi;
        }

        public Urls getUrls(){
        	Assert.assertNotNull(INIT_CONTAINER, container);
        	Urls urls = container.getUrls();
            return urls;
        }	        

        public Urls.Deals getDealsUrls(){
        	Assert.assertNotNull(INIT_CONTAINER, container);
        	Urls urls = container.getUrls();
        	Urls.Deals deals = urls.getDeals();
            return deals;
        }	
        	
        public Urls.Media getMediaUrls(){
        	Assert.assertNotNull(INIT_CONTAINER, container);
        	Urls urls = container.getUrls();
        	Urls.Media media = urls.getMedia();
            return media;
        }	
                   
        public List<String> getDefinedAreasSortingOrder() {
        	Assert.assertNotNull(INIT_CONTAINER, container);
        	List<String> ids = container.getDefinedAreasSortingOrder();
            return ids;
        }
                
        public Profile getProfile() {
        	Assert.assertNotNull(INIT_CONTAINER, container);
        	return container.getProfile();
        }
        
        public String getProfileLastModified() {        	 
        	// null means no profile download time has been recorded yet.
        	String lastModified = prefs.getString("profile" + LAST_MODIFIED, null);
        	return lastModified;
        }

		public void setProfileLastModified(String lastModified) {			
		    SharedPreferences.Editor edit = prefs.edit();
		            
		    edit.putString("profile" + LAST_MODIFIED, lastModified);    
		    edit.commit();
		}
	
	    public String getDirectoryLastModified() {        	 
	    	// Kept separately from the profile timestamp, so the directory and the profile can be
	    	// refreshed independently.
	    	String lastModified = prefs.getString("resort_directory" + LAST_MODIFIED, null);
	    	return lastModified;
	    }
			
		public void setDirectoryLastModified(String lastModified) {			
		    SharedPreferences.Editor edit = prefs.edit();
		            
		    edit.putString("resort_directory" + LAST_MODIFIED, lastModified);    
		    edit.commit();
		}		

		/**
		 * Get the date of last notifications modification.
		 */
		public String getNotificationsLastModified() {        	 
			// null until setNotificationsLastModified has been called.
			String lastModified = prefs.getString(NOTIFICATIONS_LAST_MODIFY, null);
			return lastModified;
		}
	
		public void setNotificationsLastModified(String lastModified) {			
		    SharedPreferences.Editor edit = prefs.edit();
		            
		    edit.putString(NOTIFICATIONS_LAST_MODIFY, lastModified);    
		    edit.commit();
		}

		public int getCurrentPostTime(){
			// The default argument is evaluated on every call. This always goes through the
			// container assertion and the foreground interval, even when a value is already
			// stored.
			int currentPostTime = prefs.getInt(CURRENT_POST_TIME, getNLFUInForeground());			
			return currentPostTime;			
		}
		
		public void setCurrentPostTime(int postTime){
			Editor edit = prefs.edit();
			edit.putInt(CURRENT_POST_TIME, postTime);  
			edit.commit();
		}
		
		public long getLastUserPostTime(){
			// 0 means no user post time has been recorded.
			long currentPostTime = prefs.getLong(LAST_USER_POST_TIME, 0);			
			return currentPostTime;			
		}
		
		public void setLastUserPostTime(long postTime){
			Editor edit = prefs.edit();
			edit.putLong(LAST_USER_POST_TIME, postTime);  
			edit.commit();
		}
		
		public boolean isProfileLoaded(){
			// The loaded flag is a separate boolean. A stored container string alone does not set
			// it; see isProfileInitialized for that check.
			boolean isProfileLoaded = prefs.getBoolean("profile_" + IS_LOADED, false);			
			return isProfileLoaded;			
		}
		
		public void setProfileLoaded(boolean isProfileLoaded){
			Editor edit = prefs.edit();
			edit.putBoolean("profile_" + IS_LOADED, isProfileLoaded);  
			edit.commit();
		}
		
		public boolean isDirectoryLoaded(){
			// Stored under "resort_directory_is_loaded", separately from the profile flag.
			boolean isProfileLoaded = prefs.getBoolean("resort_directory_" + IS_LOADED, false);			
			return isProfileLoaded;			
		}
		
		public void setDirectoryLoaded(boolean isProfileLoaded){
			Editor edit = prefs.edit();
			edit.putBoolean("resort_directory_" + IS_LOADED, isProfileLoaded);  
			edit.commit();
		}
		
		public boolean isConfigurationUrlEmpty(){
			Assert.assertNotNull(INIT_CONTAINER, container);
			String configurationUrl = container.getConfigurationUrl();
			// Treats both a missing URL and an empty string as empty.
			return (configurationUrl == null) || "".equals(configurationUrl);
		}
		
		public String getConfigurationUrl(){
			Assert.assertNotNull(INIT_CONTAINER, container);
        	return container.getConfigurationUrl();
		}
		
		public LocalConfig getLocalConfig(){
			// Returns the config built by initLocalConfig in the constructor; it never goes
			// through the container assertion.
			return mLocalConfig;
		}
		
		private void initHeaders(){
			final Context context = App.getContext();
			try {
				// Reads the installed package's versionName. If the package lookup fails, only the
				// error is logged, the App-Version header is left out, and the remaining headers
				// are still added.
				String version = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionName;
				addHeader("App-Version", version);
			} catch (PackageManager.NameNotFoundException e) {
				L.e(e.toString());
			}
			// The values that follow come from fixed text and android.os.Build, so they are the
			// same for every request from this device.
			addHeader("Checkins-Api", "1.0");
			addHeader("OS", "Android");
			addHeader("OS-Version", Build.VERSION.RELEASE);
			addHeader("Device", Build.MODEL);
		}
		
		private void initLocalConfig(){
			mLocalConfig = new LocalConfig();
			mLocalConfig.init(App.getContext());
		}
		
		/**
		 * Init profile container from the data stored in preferences.
		 * <br/>
		 * If the parsing fails use default container values.
		 * The stored data is left as it is.
		 */
    	public void initProfileContainer(){
    		// Returns "" when nothing is stored. new JSONObject("") throws JSONException, so a
    		// fresh install falls through to the default container.
    		final String json = prefs.getString(PROFILE_CONTAINER, "");
    		try {					
				JSONObject jsonProfileContainer = new JSONObject(json);				
				// Only JSONException is caught here. Any other exception from the handler
				// propagates out of the constructor.
				parseProfileContainer(jsonProfileContainer);				
			} catch (JSONException e) {
				// The bad stored string is not removed, so the same parse is attempted again the
				// next time a ProfileProxy is created.
				container = ProfileContainer.createDefault();
				L.e(e.toString());
			}
    		
    	}
        
    	/**
    	 * Parse and save profile container information. 
    	 * @param theContainer
    	 */
        public void save(JSONObject theContainer){
        	// Stores the JSON before parsing it. If parsing then throws, the new string is already
        	// persisted and the old container stays in memory.
        	Assert.assertNotNull("Profile Container must be not null.", theContainer);
    		saveProfileContainer(theContainer.toString());	
    		parseProfileContainer(theContainer);
        }
        
        public void save(ProfileJHandler theHandler){
        	// The handler must already have parsed a container. Its result is reused directly
        	// instead of parsing the JSON a second time.
        	JSONObject lastJsonContainer = theHandler.getLastJsonContainer();
        	Assert.assertNotNull("The handler wasn't parsing any json objects!", lastJsonContainer);
            saveProfileContainer(lastJsonContainer.toString());    
            container = theHandler.getResult();
        }
        
        private void saveProfileContainer(String theContainerData){
    		SharedPreferences.Editor edit = prefs.edit();
    		edit.putString(PROFILE_CONTAINER, theContainerData);
    		edit.commit();
    	}
        
        private void parseProfileContainer(JSONObject theContainer){
        	// A new handler is used for every parse, so no parse state carries over between calls.
        	ProfileJHandler profileJHandler = new ProfileJHandler();
        	profileJHandler.parse(theContainer);       	
            container = profileJHandler.getResult();
        }

        /**
         * Get department data from DB.
         */
		public List<Department> getDepartments() {
			List<Department> result = new ArrayList<Department>();
			
			DepartmentDao dao = new DepartmentDao();
			
			String databaseName = dao.getDatabaseName();
			// The facade is looked up by the DAO's database name. The DAO's queries rely on it
			// being open, so open comes before getAll and close runs in finally even if the query
			// throws.
			ILAPIDBFacade dbFacade = LAPIDBRegister.getInstance().lookup(databaseName);
			try{
				dbFacade.open();
				
				result = dao.getAll();
			} finally {
				dbFacade.close();
			}
			
			return result;
		}
		
		/**
		 * Same open/query/close pattern as getDepartments, limited to the items whose department
		 * id matches the argument.
		 */
		public List<DepartmentItem> getDepartmentItemss(long theDepartmentId) {
			List<DepartmentItem> result = new ArrayList<DepartmentItem>();
			
			DepartmentItemDao dao = new DepartmentItemDao();
			
			String databaseName = dao.getDatabaseName();
			ILAPIDBFacade dbFacade = LAPIDBRegister.getInstance().lookup(databaseName);
			try{
				dbFacade.open();
				
				result = dao.getAll(theDepartmentId);
			} finally {
				dbFacade.close();
			}
			
			return result;
		}
		
		/**
		 * Save department data.
		 * @param theDepartments
		 */
		public void saveDepartments(List<Department> theDepartments) {
			DepartmentDao dao = new DepartmentDao();
			String databaseName = dao.getDatabaseName();
			ILAPIDBFacade dbFacade = LAPIDBRegister.getInstance().lookup(databaseName);
			try{
				dbFacade.open();
				// Clearing and reinserting happen in one transaction. Success is marked only after
				// every department and item has been written, so an exception in the loop reaches
				// endTransactions without that mark.
				dbFacade.beginTransactions();
				
				// Existing department rows are removed before the new list is written, so this
				// replaces the directory rather than merging into it.
				dao.clearData();
				
				for (Department department : theDepartments) {
					// The id returned for each saved department becomes the parent key for that
					// department's items.
					long id = dao.saveData(department);
					List<DepartmentItem> items = department.getItems();
					saveDepartmentItems(id, items);
				}											
				
				dbFacade.setTransactionSuccesfull();
			} finally {
				dbFacade.endTransactions();
				dbFacade.close();
			}
		}
		
		/**
		 * Runs inside the transaction that saveDepartments already opened. It sets the department
		 * id on each passed item object before saving it.
		 */
		private void saveDepartmentItems(long theDepartmentId, List<DepartmentItem> theItems) {

			DepartmentItemDao itemDao = new DepartmentItemDao();
			for (DepartmentItem item : theItems) {
				item.setDepartmentId(theDepartmentId);
				itemDao.saveData(item);
			}
		}
		
		public boolean isProfileInitialized(){
			// True as soon as any container string has been stored, even one that later fails to
			// parse. It does not look at the profile_is_loaded flag.
			String profile = prefs.getString(PROFILE_CONTAINER, null);						
			return profile != null;
		}
	}
