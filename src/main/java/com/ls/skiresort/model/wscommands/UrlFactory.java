/*
 * Builds endpoint URLs for the app's web services. Check-in endpoints append REST-style paths to
 * the base URL from the profile's CheckinsApi. Media, deals, map and weather URLs come from
 * templates held in Urls objects and are filled through format. Each method reads the ProfileProxy
 * from Model at call time, so results follow whatever profile is currently loaded.
 */
package com.ls.skiresort.model.wscommands;

import com.ls.logger.L;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.CheckinsApi;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.profile.Urls;

import java.util.IllegalFormatConversionException;
import java.util.UnknownFormatConversionException;

public class UrlFactory {

	/**
	 * @return the URL for device token for not authorized user.
	 */
	public static String getNotAuthorizedUserDeviceToken() {
		final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();

		final CheckinsApi checkinsApi = profileProxy.getCheckinsApi();
		String snocountryId = profileProxy.getProfile().getSnocountryId();
		
		// Resort-scoped and needs no user id, e.g. base + "/resorts/42/device_tokens.json" for
		// snocountry id 42.
		return checkinsApi.getUrl() + "/resorts/" + snocountryId
		+ "/device_tokens.json";
	}
	
	public static String getPushNotificationDeviceToken(Long theFacebookId) {
		final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();

		final CheckinsApi checkinsApi = profileProxy.getCheckinsApi();
		// User-scoped by Facebook id; a null id is concatenated as the text "null".
		return checkinsApi.getUrl() + "/users/" + theFacebookId + "/apn_token.json";
	}
	
	public static String getPushNotifications() {
		final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
		
		final Profile profile = profileProxy.getProfile();
		final CheckinsApi checkinsApi = profileProxy.getCheckinsApi();
		return checkinsApi.getUrl() + "/resorts/" + profile.getSnocountryId() + "/notifications.json";
	}

	public static String getDebugPushNotifications(int n) {
		final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
		
		final Profile profile = profileProxy.getProfile();
		final CheckinsApi checkinsApi = profileProxy.getCheckinsApi();
		// Same path as getPushNotifications with n appended as a query parameter, e.g.
		// "...notifications.json?n=5".
		return checkinsApi.getUrl() + "/resorts/" + profile.getSnocountryId() + "/notifications.json" + "?n=" + n;
	}
	
	public static String getUserStat(Long facebookId, String resortId) {
		final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();

		final CheckinsApi checkinsApi = profileProxy.getCheckinsApi();
		// Combines user and resort in one path: base + "/users/99/resort/7/stats.json" for user 99
		// at resort 7.
		return checkinsApi.getUrl() + "/users/" + facebookId + "/resort/" + resortId + "/stats.json";
	}
	 
	public static String sendStats(Long facebookId) {
		final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();

		final CheckinsApi checkinsApi = profileProxy.getCheckinsApi();
		// Same user prefix as getUserStat but without a resort segment.
		return checkinsApi.getUrl() + "/users/" + facebookId + "/stats.json";
	}
	
	public static String getAllChallenges(String theResortId) {
		final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
		
		final CheckinsApi checkinsApi = profileProxy.getCheckinsApi();
		return checkinsApi.getUrl() + "/resorts/" + theResortId + "/challenges.json";
	}
	
	public static String getCheckinHistoryForAllResorts(Long theFacebookId) {
		
		final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();

		final CheckinsApi checkinsApi = profileProxy.getCheckinsApi();

		return checkinsApi.getUrl() + "/users/" + theFacebookId + "/checkins.json";
	}
	
	public static String getCheckinHistoryForResort(Long theFacebookId, String theResortId) {
		final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();

		final CheckinsApi checkinsApi = profileProxy.getCheckinsApi();
		// Resort-first path with the user as the file name, e.g. base +
		// "/resorts/7/checkins/99.json".
		return checkinsApi.getUrl() + "/resorts/" + theResortId + "/checkins/"
				 + theFacebookId + ".json";
	}
	
	public static String getAllCheckinsAtResortToday(String theResortId) {
		final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();

		final CheckinsApi checkinsApi = profileProxy.getCheckinsApi();
		return checkinsApi.getUrl() + "/resorts/" + theResortId + "/checkins.json";
	}
	
	public static String createCheckin(Long theFacebookId) {
		final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();

		final CheckinsApi checkinsApi = profileProxy.getCheckinsApi();
		// Same path as getCheckinHistoryForAllResorts; only the caller's request use differs.
		return checkinsApi.getUrl() + "/users/" + theFacebookId
				+ "/checkins.json";
	}
	
	public static String updateFriendConnectionsAtResort(String theResortId, Long theFacebookId) {
		final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
		
		final CheckinsApi checkinsApi = profileProxy.getCheckinsApi();
		return checkinsApi.getUrl() + "/resorts/" + theResortId + "/friends.json";
	}
	
	public static String getAllFriendsAtResortToday(Long theFacebookId, String theResortId) {
		final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
		
		final CheckinsApi checkinsApi = profileProxy.getCheckinsApi();
		return checkinsApi.getUrl() + "/resorts/" + theResortId + "/friends/"
				+ theFacebookId + ".json";
	}
	
	public static String getUserFriendsLocation(String theResortId, long theFacebookId) {
		final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
		
		final CheckinsApi checkinsApi = profileProxy.getCheckinsApi();
		// Nests the user under the resort's locations, e.g. base +
		// "/resorts/7/locations/99/friends.json".
		return checkinsApi.getUrl() + "/resorts/" + theResortId + "/locations/" + theFacebookId + "/friends.json";
	}
	
	public static String createLocation(String theResortId) {
		final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
		
		final CheckinsApi checkinsApi = profileProxy.getCheckinsApi();
		return checkinsApi.getUrl() + "/resorts/" + theResortId
				+ "/locations.json";
	}
	
	public static String getSpecificProDetail(Long theResortId, Long theProId) {
		final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();

		final CheckinsApi checkinsApi = profileProxy.getCheckinsApi();
		return checkinsApi.getUrl() + "/resorts/" + theResortId + "/pros/" + theProId + ".json";
	}
	
	public static String getAllCheckedInPros(String theResortId) {
		final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();

		final CheckinsApi checkinsApi = profileProxy.getCheckinsApi();
		return checkinsApi.getUrl() + "/resorts/" + theResortId + "/pros.json";
	}
	
	
	
	public static String getDealsImage(long theDealID) {
		final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
		
		Urls.Deals dealsUrls = profileProxy.getDealsUrls();
		// Unlike the check-in URLs, this one fills a template from the profile; e.g. a template
		// ending "/%d.jpg" with id 15 ends "/15.jpg".
		return format(dealsUrls.getImageUrl(), theDealID);
	}
	
	public static String getPhotoImage(long thePhotoID) {
		final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
		
		Urls.Media mediaUrls = profileProxy.getMediaUrls();
        return format(mediaUrls.getPhotoLink(), thePhotoID);
	}
	
	public static String getPanoramaImage(Integer panoID) {
		final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
		
		Urls.Media mediaUrls = profileProxy.getMediaUrls();
		// A null panoID passed to a %d conversion formats as "null" rather than throwing.
		return format(mediaUrls.getPanoramaLink(), panoID);
	}
	
	public static String getWebCamImage(long theWebCamId) {
		final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
		
		Urls.Media mediaUrls = profileProxy.getMediaUrls();
		return format(mediaUrls.getWebcamLink(), theWebCamId);
	}
	
	public static String getMapDetails(String theMapId) {
		final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
		
		Urls urls = profileProxy.getUrls();
		return format(urls.getMapDetails(), theMapId);
	}
	
	public static String getWeatherReport(String theMapId) {
		final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
		
		Urls urls = profileProxy.getUrls();
		return format(urls.getWeatherReport(), theMapId);
	}
	
	public static String getAdditionalWeatherReport() {
		final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
		
		Urls urls = profileProxy.getUrls();
		// Returned as stored, with no template filling.
		return urls.getAdditionalWeatherReport();
	}
	
	public static String getPhotos(String theMapId) {
		final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
		
		Urls.Media media = profileProxy.getMediaUrls();
		return format(media.getPhotos(), theMapId);
	}
	
	public static String getVideos(String theMapId) {
		final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
		
		Urls.Media media = profileProxy.getMediaUrls();
		return format(media.getVideos(), theMapId);
	}
	
	public static String getPanoramas(String theMapId) {
		final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
		
		Urls.Media media = profileProxy.getMediaUrls();
		return format(media.getPanoramas(), theMapId);
	}
	
	public static String getWebCams(String theMapId) {
		final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
		
		Urls.Media media = profileProxy.getMediaUrls();
		return format(media.getWebcams(), theMapId);
	}
	
	/**
	 * Only unknown and mismatched conversions are caught; other format errors, such as a missing
	 * argument, propagate to the caller.
	 */
	public static String format(String string, Object ... args) {
        String out;
		try {
            out = String.format(string, args);
        } catch (UnknownFormatConversionException e) {
            L.e(e.toString());
            // A bad conversion, e.g. "%d" given a String, yields an empty URL instead of an
            // exception, so callers must handle "".
            out = "";
        } catch (IllegalFormatConversionException e) {
            L.e(e.toString());
            out = "";
        }
        return out;
	}
}
