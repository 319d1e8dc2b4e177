/*
 * Parses a JSON media-list response into MediaItemFull objects. The constructor runs the inherited
 * meta and pagination handling, then handleResult, which walks the "data" array and fills
 * mediaRecents; getResult later attaches that list to the inherited result. Each entry is built
 * field by field through the private helpers. Some keys are wrapped so that a missing one is only
 * logged, while others abort the whole entry. All parsing happens once, in the constructor.
 */
package com.ls.instagram.handler;

import com.ls.instagram.domain.BaseUser;
import com.ls.instagram.domain.Caption;
import com.ls.instagram.domain.Comment;
import com.ls.instagram.domain.ImageInfo;
import com.ls.instagram.domain.Like;
import com.ls.instagram.domain.Location;
import com.ls.instagram.domain.MediaItemFull;
import com.ls.instagram.domain.User;
import com.ls.instagram.ws.Response;
import com.ls.logger.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaJHandler extends ResponseJHandler {

	/**
	 * Filled only by handleData; an entry that fails a required field is never added.
	 */
	private List<MediaItemFull> mediaRecents = new ArrayList<MediaItemFull>();
	
	/**
	 * A missing or malformed "data" array is logged and leaves mediaRecents empty, so getResult
	 * then returns an empty list.
	 */
	public MediaJHandler(JSONObject theJObject) {
		super();
		
		handleMeta(theJObject);
		handlePagination(theJObject);
		handleResult(theJObject);
	}
	
	/**
	 * Attaches the parsed list to the inherited result each time it is called.
	 */
	@Override
	public Response getResult() {
		result.setData(mediaRecents);
		
		return result;
	}
	
	private void handleResult(JSONObject theJObject) {
		try {
			JSONArray dataArray = theJObject.getJSONArray("data");
			handleData(dataArray);
		} catch (JSONException e) {
			L.e(e.getMessage());
		}
	}
	
	/**
	 * Entries are independent: an exception while reading one skips it and moves on to the next
	 * index. Keys in their own try blocks (attribution, tags, type, images, caption,
	 * user_has_liked) are optional. Comments, filter, created_time, link, likes, id and user are
	 * required, because their exceptions reach the outer catch before mediaRecents.add. For
	 * example, an entry without "link" is dropped even though its attribution, tags and type were
	 * already set.
	 */
	private void handleData(JSONArray theDataArray) {
		for (int i=0; i<theDataArray.length(); i++) {
			try {
				MediaItemFull item = new MediaItemFull();
				JSONObject dataObject = theDataArray.getJSONObject(i);
				
				try {
					String attribution = dataObject.getString("attribution");
					item.setAttribution(attribution);
				} catch (JSONException e) {
					L.e(e.getMessage());
				}
				
				// handleTags adds tags one at a time, so tags read before a failing element stay
				// on the item.
				try {
					JSONArray tagsArray = dataObject.getJSONArray("tags");
					handleTags(tagsArray, item);
				} catch (JSONException e) {
					L.e(e.getMessage());
				}
				
				try {
					String type = dataObject.getString("type");
					item.setType(type);
				} catch (JSONException e) {
					L.e(e.getMessage());
				}
				
				// handleLocation catches its own failures, so a bad location never drops the item.
				handleLocation(dataObject, item);
				
				JSONObject commentsObject = dataObject.getJSONObject("comments");
				int commentsCount = commentsObject.getInt("count");
				item.setCommentsCount(commentsCount);
				JSONArray commentsArray = commentsObject.getJSONArray("data");
				handleComments(commentsArray, item);
				
				String filter = dataObject.getString("filter");
				item.setFilter(filter);
				
				long createdTime = dataObject.getLong("created_time");
				item.setCreatedTime(createdTime);
				
				String link = dataObject.getString("link");
				item.setLink(link);
				
				JSONObject likesObject = dataObject.getJSONObject("likes");
				int likesCount = likesObject.getInt("count");
				item.setLikesCount(likesCount);
				JSONArray likesArray = likesObject.getJSONArray("data");
				handleLikes(likesArray, item);
				
				try {
					// The three sizes are stored one after another. If "thumbnail" is missing, the
					// low-resolution image is already set while thumbnail and standard resolution
					// stay unset.
					JSONObject imagesObject = dataObject.getJSONObject("images");
					ImageInfo imageInfo = new ImageInfo();
					JSONObject lowResolution = imagesObject.getJSONObject("low_resolution");
					handleImage(lowResolution, imageInfo);
					item.setLowResolution(imageInfo);
					imageInfo = new ImageInfo();
					JSONObject thumbnail = imagesObject.getJSONObject("thumbnail");
					handleImage(thumbnail, imageInfo);
					item.setThumbnail(imageInfo);
					imageInfo = new ImageInfo();
					JSONObject standardResolution = imagesObject.getJSONObject("standard_resolution");
					handleImage(standardResolution, imageInfo);
					item.setStandardResolution(imageInfo);
				} catch (JSONException e) {
					L.e(e.getMessage());
				}
			
				try {
					// A Caption is passed where handleComment expects a Comment, so it needs the
					// same created_time, text, from and id keys. It is set on the item only if all
					// of them parse.
					Caption caption = new Caption();
					JSONObject captionObject = dataObject.getJSONObject("caption");
					handleComment(captionObject, caption);
					item.setCaption(caption);
				} catch (JSONException e) {
					L.e(e.getMessage());
				}
				
				try {
					boolean userHasLiked = dataObject.getBoolean("user_has_liked");
					item.setUserHasLiked(userHasLiked);
				} catch (JSONException e) {
					L.e(e.getMessage());
				}
				
				String id = dataObject.getString("id");
				item.setId(id);
				
				JSONObject userObject = dataObject.getJSONObject("user");
				handleUser(userObject, item);
					
				mediaRecents.add(item);
				
			} catch (JSONException e) {
				L.e(e.getMessage());
			}
			
		}
	}
	
	private void handleTags(JSONArray theTagsArray,
			MediaItemFull theMediaRecent) throws JSONException {
		List<String> tags = theMediaRecent.getTags();
		
		for (int i=0; i<theTagsArray.length(); i++) {
			String item = theTagsArray.getString(i);
			tags.add(item);
		}
		
	}

	/**
	 * Sets a location only when latitude, longitude, id and name all parse; street_address is the
	 * only optional key. Any other failure is logged, and the item keeps no location.
	 */
	private void handleLocation(JSONObject theDataObject, MediaItemFull theMediaRecent) {
		try {
			JSONObject locationObject = theDataObject.getJSONObject("location");
			if (locationObject != null) {
				Location location = new Location();
				double latitude = locationObject.getDouble("latitude");
				location.setLatitude(latitude);
				double longitude = locationObject.getDouble("longitude");
				location.setLongitude(longitude);
				long id = locationObject.getLong("id");
				location.setId(id);
				try {
					String streetAddress = locationObject.getString("street_address");
					location.setStreetAddress(streetAddress);
				} catch (JSONException e) {
					L.e(e.getMessage());
				}
				
				String name = locationObject.getString("name");
				location.setName(name);
						
				theMediaRecent.setLocation(location);
			}
		} catch (JSONException e) {
			L.e(e.getMessage());
		}
	}

	/**
	 * A malformed comment throws out of this loop, and in handleData that discards the whole media
	 * item, not just the comment.
	 */
	private void handleComments(JSONArray theCommentsArray,
			MediaItemFull theMediaRecent) throws JSONException {
		List<Comment> comments = theMediaRecent.getComments();
		
		for (int i=0; i<theCommentsArray.length(); i++) {
			Comment item = new Comment();
			JSONObject commentObject = theCommentsArray.getJSONObject(i);
			handleComment(commentObject, item);
			comments.add(item);
		}
		
	}

	/**
	 * created_time and id are read as longs here, whereas handleFrom reads user ids as strings.
	 */
	private void handleComment(JSONObject theCommentObject, Comment theComment) throws JSONException {
		long createdTime = theCommentObject.getLong("created_time");
		theComment.setCreatedTime(createdTime);
		String text = theCommentObject.getString("text");
		theComment.setText(text);
		JSONObject fromObject = theCommentObject.getJSONObject("from");
		BaseUser user = new BaseUser();
		handleFrom(fromObject, user);
		theComment.setUser(user);
		long id = theCommentObject.getLong("id");
		theComment.setId(id);
		
	}

	private void handleFrom(JSONObject theFromObject, BaseUser theUser) throws JSONException {
		String username = theFromObject.getString("username");
		theUser.setUsername(username);
		String profilePicture = theFromObject.getString("profile_picture");
		theUser.setProfilePicture(profilePicture);
		String id = theFromObject.getString("id");
		theUser.setId(id);
		String fullName = theFromObject.getString("full_name");
		theUser.setFullName(fullName);
	}

	/**
	 * Each like entry is parsed as a user record, with the Like filled by handleFrom as a
	 * BaseUser.
	 */
	private void handleLikes(JSONArray theLikesArray,
			MediaItemFull theMediaRecent) throws JSONException {
		List<Like> likes = theMediaRecent.getLikes();
		for (int i=0; i<theLikesArray.length(); i++) {
			Like item = new Like();
			JSONObject likeObject = theLikesArray.getJSONObject(i);
			handleFrom(likeObject, item);
			likes.add(item);
		}
	}

	private void handleImage(JSONObject theImageObject, ImageInfo theImageInfo) throws JSONException {
		String url = theImageObject.getString("url");
		theImageInfo.setUrl(url);
		int width = theImageObject.getInt("width");
		theImageInfo.setWidth(width);
		int height = theImageObject.getInt("height");
		theImageInfo.setHeight(height);
	}

	/**
	 * Unlike handleFrom, this also requires bio and website; if either is missing it throws, and
	 * handleData drops the item.
	 */
	private void handleUser(JSONObject theUserObject,
			MediaItemFull theMediaRecent) throws JSONException {
		User user = new User();
		String username = theUserObject.getString("username");
		user.setUsername(username);
		String profilePicture = theUserObject.getString("profile_picture");
		user.setProfilePicture(profilePicture);
		String id = theUserObject.getString("id");
		user.setId(id);
		String fullName = theUserObject.getString("full_name");
		user.setFullName(fullName);
		String bio = theUserObject.getString("bio");
		user.setBio(bio);
		String website = theUserObject.getString("website");
		user.setWebsite(website);
		theMediaRecent.setUser(user);
	}

}
