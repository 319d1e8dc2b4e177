/*
 * Coordinates a user's resort check-in with the server and Facebook, keeps one shared
 * ProfileDataVO describing the current user and the people, friends and pros checked in today, and
 * tests GPS positions against resort map bounds. init must run first, because it fetches from
 * Model the check-in and Facebook proxies that the check-in and profile methods use. checkIn
 * registers with the server, stores today's date in AppPref, posts to Facebook, syncs friends and
 * the push token, then refreshes profile data and uploads the current location. The map tests read
 * corner points from MapDataProxy and cache their latest answer in mIsUserAtResort.
 */
package com.ls.checkin;

import com.ls.social.facebook.FacebookUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.location.Location;
import android.util.Pair;

import com.facebook.Session;
import com.facebook.android.FacebookError;
import com.ls.logger.L;
import com.ls.requests.challenge.ChallengeVO;
import com.ls.requests.challenge.StatsVO;
import com.ls.requests.challenge.UserStatVO;
import com.ls.requests.locations.LocationVO;
import com.ls.requests.pros.ProsVO;
import com.ls.requests.vo.PeopleVO;
import com.ls.requests.vo.ProfileDataVO;
import com.ls.skiresort.App;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.database.MapDataProxy;
import com.ls.skiresort.domain.location.LocationManager;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.lbs.MMLookup;
import com.ls.skiresort.model.xml.getmaptransformtable.MapTransformTableInfoVO;
import com.ls.skiresort.utils.PointD;
import com.ls.social.facebook.FacebookProxy;
import com.ls.social.facebook.UserAboutVO;
import com.parse.ParseInstallation;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * Facade for checking the user in at the resort, loading profile data of
 * people at the resort and testing whether a location lies on a resort map.
 * <p/>
 * 
 * The enum contain only one object.<br>
 * 
 * Instance of this facade can be obtained by calling
 * {@link com.ls.checkin.CheckInFacade#INSTANCE}
 */
public enum CheckInFacade {
	/**
	 * Instance of this facade.
	 */
	INSTANCE;

	/**
	 * Check in proxy used by this facade.
	 */
	private CheckInProxy checkInProxy;

	/**
	 * Facebook server proxy to interact with Facebook
	 */
	private FacebookProxy facebookProxy;	
	
	/**
	 * Contain profile data for current resort
	 */
	private final ProfileDataVO profileData = new ProfileDataVO();

	/**
	 * Written only by isUserAtResort(mapId, lat, lon), including when the Location overloads and
	 * getMapsForLocationFromList call it, and read back by the no-argument isUserAtResort.
	 */
	private boolean mIsUserAtResort = false;
	
	/**
	 * Fills the current user in profileData only when both the Facebook user and the stored stats
	 * are present, so the user can appear before any network load.
	 */
	public void init() {
		this.facebookProxy = Model.INSTANCE.getFacebookProxy();
		this.checkInProxy = Model.INSTANCE.getCheckInProxy();
		
		UserAboutVO facebookUser = facebookProxy.getFacebookUser();
		UserStatVO userStats = facebookProxy.getUserStats();
		
		if (facebookUser != null && userStats != null){
			initCurrentUser(facebookUser, userStats);
		}
	}
	
	/**
	 * Notify Server about user check in at resort.
	 * Note: You should call this method only from background or non UI thread
	 * @param activity 
	 */
	public  void checkIn(Activity activity){
		
		// Each checked failure is only logged, so the caller gets no signal and the remaining
		// steps are skipped; MalformedURLException is caught before IOException because it is a
		// subclass.
		try {
			tryToCheckIn(activity);
		} catch (MalformedURLException e) {
			L.e(e.toString());
		} catch (IOException e) {
			L.e(e.toString());
		} catch (JSONException e) {
			L.e(e.toString());
		} catch (FacebookError e) {
			L.e(e.toString());
		}
	}
	
	/**
	 * Returns early without an open Facebook session and a loaded user. The server check-in runs
	 * first, so if it fails nothing is recorded locally. setCheckedInToday runs before
	 * loadProfileData, whose friend list is loaded only when AppPref reports a check-in today. Any
	 * exception stops the later steps, so a failed profile load also skips the location upload.
	 */
	private void tryToCheckIn(Activity activity) throws IOException,
			JSONException, FacebookError {
		Session session = Session.getActiveSession();
		UserAboutVO facebookUser = facebookProxy.getFacebookUser();
		if (session == null || !session.isOpened() || facebookUser == null) {
			return;
		}
		
		
		
		// A null token still allows the check-in but skips the token submission further down.
		String deviceToken = (String)ParseInstallation.getCurrentInstallation().get("deviceToken");
		checkInProxy.createCheckIn(facebookUser.getId(), facebookUser.getFirstName(), facebookUser.getLastName(), false, deviceToken, deviceToken,
				facebookUser.getCity(), facebookUser.getState());
		
	
		
		AppPref.setCheckedInToday(activity);
		facebookProxy.createCheckIn(activity);
		
		List<UserAboutVO> facebookFriendList = facebookProxy.loadFacebookFriendList();
		updateFriendConnectionsAtResort(facebookUser, facebookFriendList);
		
		if (deviceToken != null){
			checkInProxy.submitPushNotificationDeviceToken(facebookUser.getId(), deviceToken, deviceToken);
		}
			
		
		// user checked in and we should load profile data
		loadProfileData();
		
		Location location = LocationManager.INSTANCE.getLocation();
		
		createNewLocation(location);

	}

	/**
	 * Builds an id-to-name map from the friend list; a duplicate id keeps the last name seen, and
	 * an empty list sends nothing to the server.
	 */
	private void updateFriendConnectionsAtResort(UserAboutVO facebookUser,
			List<UserAboutVO> facebookFriendList) throws IOException {
		Map<Long, String> facebookFriendMap = new HashMap<Long, String>();
		for (UserAboutVO facebookFriend : facebookFriendList) {
			long id = facebookFriend.getId();
			String name = facebookFriend.getName();
			facebookFriendMap.put(id, name);
		}
		
		if (facebookFriendMap.size() > 0)
			checkInProxy.updateFriendConnectionsAtResort(facebookUser.getId(), facebookFriendMap);
	}
	
	
	/**
	 * Like checkIn, but sends true as the fourth argument and stores the fake check-in date
	 * instead of the real one, with no Facebook post, friend sync, profile reload or location
	 * upload.
	 */
	public void hiddenCheckIn(Context context){
		
		try {
			
			Session session = Session.getActiveSession();
			UserAboutVO 	facebookUser = facebookProxy.getFacebookUser();
			if (session == null || !session.isOpened() || facebookUser == null) {
				return;
			}
			
			String deviceToken = (String)ParseInstallation.getCurrentInstallation().get("deviceToken");
			checkInProxy.createCheckIn(facebookUser.getId(), facebookUser.getFirstName(), facebookUser.getLastName(), true, deviceToken, deviceToken,
					facebookUser.getCity(), facebookUser.getState());
			
			AppPref.setFakeCheckedInToday(context);
		}catch (MalformedURLException e) {
			L.e(e.toString());
		} catch (IOException e) {
			L.e(e.toString());
		} catch (FacebookError e) {
			L.e(e.toString());
		}
		
	}


	
	/**
	 * Does nothing when either the user or the position is missing; altitude is always sent as 0,
	 * and the server reply is only logged.
	 */
	public void createNewLocation(Location gpsLocation) throws MalformedURLException, IOException, JSONException, FacebookError {
		UserAboutVO facebookUser = facebookProxy.getFacebookUser();
		if (facebookUser != null && gpsLocation != null) {
			LocationVO location = new LocationVO();
			long facebookUserId = facebookUser.getId();
			location.setFacebookId(facebookUserId);
			location.setAltitude(0);
			location.setLat(gpsLocation.getLatitude());
			location.setLongt(gpsLocation.getLongitude());
			
			L.d("Creating new Location for user with id " + facebookUserId);
			L.d("Creating new Location coordinates " + location.getLat() + " and " + location.getLongt());
			
			String message = checkInProxy.createNewLocation(location);
			L.d("Creating new Location message from server " + message);
		}
	}
	
	
	/**
	 * Returns null, not an empty list, when no Facebook user is loaded.
	 */
	public List<LocationVO> getUserFriendsLocationList() throws MalformedURLException, IOException, JSONException, FacebookError{
		UserAboutVO facebookUser = facebookProxy.getFacebookUser();
		List<LocationVO> friendsLocationList = null;
		
		if (facebookUser != null){
			friendsLocationList = checkInProxy.getUserFriendsLocation(facebookUser.getId());
		}
		
		return friendsLocationList; 
	}
	
	
	/**
	 * Reloads the Facebook user through the proxy but leaves profileData untouched; the
	 * getFacebookUser result is not used.
	 */
	public ProfileDataVO loadUserData() throws IOException, JSONException, FacebookError {
		this.facebookProxy.loadFacebookUserAbout(this.facebookProxy);
		this.facebookProxy.getFacebookUser();
		
		return this.profileData;
	}

	/**
	 * Refreshes profileData in place, in this order: current user and stats, everyone checked in
	 * today, friends, then pros. Lists are cleared and refilled rather than replaced, so holders
	 * of a list from getProfileData see the new contents. The friend list keeps its old contents
	 * when AppPref reports no real check-in today.
	 */
	public ProfileDataVO loadProfileData()
			throws MalformedURLException, IOException, JSONException {
		UserAboutVO facebookUser = this.facebookProxy.getFacebookUser();
		if (facebookUser != null) {
			//1. load user data
			this.loadCurrentUser();
			//2. load user friend list
			List<UserAboutVO> facebookFriendList = this.facebookProxy.loadFacebookFriendList();
			updateFriendConnectionsAtResort(facebookUser, facebookFriendList);
			
			//3. load other people information
			ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
			Profile profile = profileProxy.getProfile();			
			long currUserFacebookId = facebookUser.getId();
			String resortId = profile.getSnocountryId();
			//load all people at resort			
			List<PeopleVO> allPeopleList = checkInProxy.loadAllCheckinsAtResortToday();
			loadUserStats(resortId, allPeopleList);
			
			profileData.getResortAllList().clear();
			profileData.getResortAllList().addAll(allPeopleList);
			
			
			//load friend list at resort
			
			
			if (AppPref.isCheckedInToday(App.getContext())) {
				List<PeopleVO> friends = checkInProxy
						.loadFriendsAtResortToday(currUserFacebookId);			
				
				this.loadUserStats(resortId, friends);
				
				profileData.getResortFriendList().clear();
				profileData.getResortFriendList().addAll(friends);
			}
			
			
			// Pros carry only a name, an image and an empty UserStatVO, so every entry has a
			// non-null stat object.
			List<PeopleVO> prosPeopleList = new ArrayList<PeopleVO>();
			List<ProsVO> allCheckedInPros = checkInProxy.loadAllCheckedInPros();
			for(ProsVO pros : allCheckedInPros){
				PeopleVO people = new PeopleVO();
				people.setName(pros.getName());
				people.setImageUrl(pros.getProfileImage());
				people.setUserStat(new UserStatVO());
				prosPeopleList.add(people);
			}
			
			
			profileData.getResortProList().clear();
			profileData.getResortProList().addAll(prosPeopleList);
			
			return this.profileData;
		}
		
		
		return this.profileData;
	}
	
	/**
	 * Null entries are skipped, and a missing stat becomes an empty UserStatVO. The picture URL is
	 * the graph URL plus "/<facebookId>/picture", for example ".../42/picture". A JSONException
	 * for one person is logged and leaves that person without image or stat while the loop goes
	 * on; an IOException ends the whole load.
	 */
	private void loadUserStats(String resortId, List<PeopleVO> allPeopleList) throws IOException{
		for (PeopleVO people : allPeopleList) {
			if (people == null) {
				continue;
			}
			try {			
				UserStatVO userStat = checkInProxy.getUserStat(people.getFacebookId(), resortId);
				people.setImageUrl(FacebookUtils.getGraphUrl() + "/" + people.getFacebookId() + "/picture");
				if (userStat == null) {
					people.setUserStat(new UserStatVO());
					continue;
				}
				people.setUserStat(userStat);
			} catch (JSONException e) {
				L.e(e.getMessage());
			}
		}
	}
	
	/**
	 * Needs a loaded Facebook user; loadProfileData checks that before calling. The fetched stat
	 * is saved in the Facebook proxy and then copied into profileData.
	 */
	private void loadCurrentUser() throws IOException, JSONException {
		ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
		Profile profile = profileProxy.getProfile();
		UserAboutVO facebookUser = this.facebookProxy.getFacebookUser();		
		String resortId = profile.getSnocountryId();
		long facebookId = facebookUser.getId();
		UserStatVO userStat = this.checkInProxy.getUserStat(facebookId, resortId);
		
		facebookProxy.saveUserStat(userStat);
		
		initCurrentUser(facebookUser, userStat);
		
		
		
	}
	
	private void initCurrentUser(UserAboutVO facebookUser, UserStatVO userStat) {
		long facebookId = facebookUser.getId();
		String firstName = facebookUser.getFirstName();
		String lastName = facebookUser.getLastName();
		
		// A null stat is replaced so that getCheckins below can be read.
		if (userStat == null) {
			userStat = new UserStatVO();
		}
		profileData.getCurrentUser().setFacebookId(facebookId);
		profileData.getCurrentUser().setName(firstName);
		profileData.getCurrentUser().setLastName(lastName);
		profileData.getCurrentUser().setUserStat(userStat);
		profileData.getCurrentUser().setCheckins(userStat.getCheckins());
		
		
		
		
	}

	public boolean isUserNearOrAtResort(Location location, Context context) {
		
		ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
		List<String> existedMaps = profileProxy.getAllExistedMapIds();
		for (String mapId : existedMaps) {
			if (isUserNearOrAtResort(mapId, location, context)) {
				return true;
			}
		}
		return false;
		
	}
	
	/**
	 * A positive longitude is mirrored, so 106.8 becomes -106.8. PointD x is longitude and y is
	 * latitude, as the distanceBetween arguments show. The area is a circle around the midpoint of
	 * corners ga and gb, with the center-to-ga distance in meters as its radius. Example: corners
	 * (-106, 39) and (-105, 40) give center (-105.5, 39.5). A map without transform info gives
	 * false.
	 */
	public boolean isUserNearOrAtResort(String theMapId , Location location, Context context){
		double lat = location.getLatitude();
		double lon = location.getLongitude();
		// we need update longitude
		if(lon > 0){
			lon*=(-1.0);
		}
		
		MapDataProxy proxy = Model.INSTANCE.getMapDataProxy();
		
		MapTransformTableInfoVO mapInfo = proxy.getMapTransformInfoForMap(theMapId);
		
		if (mapInfo != null) {
			
			PointD ga = mapInfo.getGa();
			
			PointD gb = mapInfo.getGb();
			PointD center = new PointD((gb.x + ga.x)/2.0, (gb.y + ga.y)/2.0);
			
			float[] radii = new float[1];
			Location.distanceBetween(center.y, center.x, ga.y, ga.x, radii);
			double radius = radii[0];
			
			float results[] = new float[1];
			Location.distanceBetween(center.y, center.x, lat, lon, results);
			double userDistance = results[0];
			
			return (userDistance <= radius);
		}

		return false;
	}
	
	public boolean isUserAtResort(Location location, Context context) {
		
		ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
		List<String> existedMaps = profileProxy.getAllExistedMapIds();
		// Stops at the first matching map, leaving mIsUserAtResort true. If nothing matches, the
		// field holds the last map's false; with an empty list it keeps its earlier value.
		for (String mapId : existedMaps) {
			if (isUserAtResort(mapId, location, context)) {
				return true;
			}
		}
		return false;
		
	}

	
	/**
	 * Checks whether the location maps to a normal point on the given resort map.
	 * 
	 * @param theMapId
	 * @param location
	 * @param context
	 * @return true if the user is at the resort
	 */
	public boolean isUserAtResort(String theMapId ,Location location, Context context) {
		double lat = location.getLatitude();
		double lon = location.getLongitude();
		return isUserAtResort(theMapId, lat, lon, context);
	}
	
	/**
	 * The Integer is the map's position in mapIds, and maps that did not match are counted too, so
	 * a match on the third id yields (2, id).
	 */
	public Set<Pair<Integer, String>> getMapsForLocationFromList(double lat, double lon, Context context, List<String> mapIds){
		Set<Pair<Integer, String>> result = new HashSet<Pair<Integer,String>>();
		int counter = 0;
		for (String mapId : mapIds) {
			if (isUserAtResort(mapId, lat, lon, context)) {
				result.add(new Pair<Integer, String>(counter, mapId));
			}
			counter ++;
		}
		return result;
	}	
	
	/**
	 * After the same longitude flip, turns the position into fractions of the ga-gb box; for
	 * example, ga.x -106, gb.x -105 and lon -105.75 give x 0.25. MMLookup then maps that onto the
	 * resort map and judges whether the point is normal. Missing transform info or no looked-up
	 * point counts as not at the resort.
	 */
	public boolean isUserAtResort(String theMapId ,double lat, double lon, Context context) {
		// we need update longitude
		if(lon > 0){
			lon*=(-1.0);
		}
		
		MapDataProxy proxy = Model.INSTANCE.getMapDataProxy();
		
		MapTransformTableInfoVO mapInfo = proxy.getMapTransformInfoForMap(theMapId);
		
		if (mapInfo != null) {
			
			PointD ga = mapInfo.getGa();
			
			PointD gb = mapInfo.getGb();
			PointD gs = new PointD(gb.x - ga.x, gb.y - ga.y);
			PointD geo = new PointD((lon - ga.x)/gs.x, (lat - ga.y)/gs.y);
			PointD point = MMLookup.lookupPoint(geo, mapInfo);
			
			if(point!=null)
			{
				this.mIsUserAtResort = MMLookup.isNormalPoint(point);
				return this.mIsUserAtResort;
			}
		}
		this.mIsUserAtResort = false;
		return this.mIsUserAtResort;
	}
	
	/**
	 * Uses the same box-fraction lookup as isUserAtResort, but takes the longitude as given, with
	 * no sign flip; missing map info yields MMLookup.INVALID_POINTD.
	 */
	public PointD translateLocation(double lat, double lon, MapTransformTableInfoVO mapInfo){
		if (mapInfo == null) {
			return MMLookup.INVALID_POINTD;
		}
		
		PointD ga = mapInfo.getGa();
			
		PointD gb = mapInfo.getGb();
		PointD gs = new PointD(gb.x - ga.x, gb.y - ga.y);
		PointD geo = new PointD((lon - ga.x)/gs.x, (lat - ga.y)/gs.y);
		PointD point = MMLookup.lookupPoint(geo, mapInfo);
			
		return point;
	}
	
	public MapTransformTableInfoVO getTransformTableInfo(String theMapId, Context context){
		MapDataProxy proxy = Model.INSTANCE.getMapDataProxy();
		return proxy.getMapTransformInfoForMap(theMapId);
	}
	
	public boolean isUserAtResort(){
		return mIsUserAtResort;
	}
	
	/**
	 * If we have lat and lon in degree factor , we can calculate distance in KM , by simply using this method
	 * @return
	 */
	public static double distanceInKM(double latStart
			, double lonStart
			, double latEnd
			, double lonEnd){
		
		// Earth radius in kilometres, used for the great-circle distance by the spherical law of
		// cosines. Example: (0, 0) to (0, 90) gives acos(0) = pi/2, about 10007.6 km; identical
		// points give acos(1) = 0.
		double earthR = 6371.032;

		double latStartRad = Math.toRadians(latStart);
		double latEndRad = Math.toRadians(latEnd);
	
		double longitudeDifference = Math.toRadians(lonEnd - lonStart);
		
		// calculate [arccos] and return data in KM; rounding can push the cosine past 1
		return Math.acos(Math.min(1, Math.cos(longitudeDifference)*Math.cos(latStartRad)*Math.cos(latEndRad) + Math.sin(latStartRad)*Math.sin(latEndRad)))*earthR;
	}
	
	
	/**
	 * This method allow calculate destination between two points
	 * 
	 * 
	 * @param startPoint - start point
	 * @param finishPoint - finish point
	 * @return
	 */
	public double getDistance(PointF startPoint, PointF finishPoint){
		
		return 
			Math.sqrt(
				// (x1 - x2)^2 + (y1 - y2)^2
				(startPoint.x - finishPoint.x)*(startPoint.x - finishPoint.x) +
				(startPoint.y - finishPoint.y)*(startPoint.y - finishPoint.y)
			);
	}
	
	/**
	 * Plain Euclidean distance in whatever units both points share.
	 */
	public double getDistance(PointF startPoint, PointD finishPoint){
		
		return 
			Math.sqrt(
				// (x1 - x2)^2 + (y1 - y2)^2
				(startPoint.x - finishPoint.x)*(startPoint.x - finishPoint.x) +
				(startPoint.y - finishPoint.y)*(startPoint.y - finishPoint.y)
			);
	}
	
	public List<ChallengeVO> getAllChallenges(String theResortId) throws ClientProtocolException, IOException, JSONException {
		List<ChallengeVO> allChallenges = checkInProxy.getAllChallenges(theResortId);
		return allChallenges;
	}
	
	public String sendStats(Long facebookId, List<StatsVO> statsList) throws ClientProtocolException, IOException {
		return checkInProxy.sendStats(facebookId, statsList);
	}
	
	/**
	 * @return the profileData
	 */
	public ProfileDataVO getProfileData() {
		return profileData;
	}
	
	public void cleanProfileData() {
	
		
		profileData.clear();
	}
}
