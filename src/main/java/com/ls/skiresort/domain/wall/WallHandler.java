/*
 * Builds lists of WallVO entries for a social wall from two feeds. One is a Twitter search
 * response read from its "statuses" array, the other a Facebook response read from its "data"
 * array. Each tweet goes through handleRootTweet, which fills the message and date and then passes
 * the nested user object to handleTwitterUser for id, name and avatar. Tweet handling shares state
 * with ProfileProxy: when a tweet the app just posted shows up in the fetched feed, the proxy is
 * marked as received. After the loop, getTwitterWallPost reads that flag to decide whether to
 * append the locally held copy or clear the pending-tweet fields.
 */
package com.ls.skiresort.domain.wall;

import com.ls.social.facebook.FacebookUtils;

import com.ls.json.JsonHelper;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.social.facebook.FacebookHelper;
import com.ls.social.twitter.TwitterUtils;
import com.ls.utils.DateHelper;
import com.ls.utils.TextUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallHandler {
   /**
    * Locale.US keeps parsing fixed to English month and day names, whatever the device locale; the
    * Twitter pattern below spells both out as words.
    */
   static final SimpleDateFormat fbSDFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
   public static final SimpleDateFormat twitterSDFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
   public static final int CONNECTION_TIME_OUT = 5000;
   /**
    * Window in milliseconds after the app posts a tweet during which its local copy is shown while
    * the feed has not yet returned it.
    */
   private static final int TIME_TO_RECEIVE_POST_FROM_TWITTER = 30 * 1000; //30sec
   
   
   static {
      // Lenient parsing lets out-of-range field values roll over instead of making the parse fail.
      twitterSDFormat.setLenient(true);
   }
   
   public static List<WallVO> getTwitterWallPost() throws JSONException, IOException {
      ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
      List<WallVO> twitterWallList = new ArrayList<WallVO>();
      JSONObject jobj = new JSONObject(TwitterUtils.getPost());
      JSONArray jArray = jobj.getJSONArray("statuses");
      
      for (int i = 0; i < jArray.length(); i++) {
         
         WallVO wall = new WallVO();
         JSONObject jsonTweet = jArray.getJSONObject(i);
         
         // Must run before the check after the loop, because it may set the received flag that the
         // check reads.
         handleRootTweet(jsonTweet, wall, profileProxy);
         
         wall.setSocial("Twitter");
         
         twitterWallList.add(wall);
      }
      // add the post
      if (profileProxy.isNewTweetPosted()
            && !profileProxy.isTwitterLastTweetReceived()
            && profileProxy.getTwitterLastTweetTime() + TIME_TO_RECEIVE_POST_FROM_TWITTER > CentralTimer.currentTimeMillis()) {
         // Reached only when a tweet is pending, the feed has not returned it, and fewer than 30 s
         // have passed since it was posted; e.g. posted at 100000 ms, it is appended while the
         // central clock reads below 130000 ms.
         twitterWallList.add(profileProxy.getTwitterLastPublishedTweet());
      } else {
         // Otherwise the pending tweet is cleared: none was posted, the feed already returned it,
         // or the window ran out.
         profileProxy.setTwitterLastTweet("");
         profileProxy.setTwitterLastTweetTime(0);
         profileProxy.setNewTweetPosted(false);
      }
      
      return twitterWallList;
   }
   
   public static List<WallVO> getFacebookWallPost() throws JSONException, IOException {
      List<WallVO> facebookWallList = new ArrayList<WallVO>();
      JSONObject jobj = new JSONObject(FacebookHelper.getWallPosts());
      JSONArray jArray = jobj.getJSONArray("data");
      String id;
      
      for (int i = 0; i < jArray.length(); i++) {
         JSONObject jsonFacebook = jArray.getJSONObject(i);
         String message = JsonHelper.getValue(jsonFacebook, "message");
         JSONObject jFrom = jsonFacebook.getJSONObject("from");
         String name = JsonHelper.getValue(jFrom, "name");
         id = JsonHelper.getValue(jFrom, "id");
         Long idValue = TextUtil.getLong(id);
         String dateString = JsonHelper.getValue(jsonFacebook, "created_time");
         Date date = DateHelper.parseDate(fbSDFormat, dateString);
         
         WallVO wall = new WallVO();
         wall.setMessage(message);
         wall.setName(name);
         wall.setSocial("Facebook");
         wall.setDate(date);
         wall.setUserId(idValue);
         // Avatar URL is the graph base plus the sender id, e.g. base + "/123/picture?type=small"
         // for id 123.
         wall.setImageUrl(FacebookUtils.getGraphUrl() + "/" + idValue + "/picture?type=small");
         
         facebookWallList.add(wall);
      }
      return facebookWallList;
   }
   
   private static void handleRootTweet(JSONObject theJSONObject, WallVO theWallVO, ProfileProxy profileProxy) throws JSONException {
      // For a retweet, the original tweet's text is shown, while the date still comes from the
      // outer tweet.
      JSONObject retweeted = theJSONObject.optJSONObject("retweeted_status");
      String message;
      if (retweeted != null) {
         message = retweeted.optString("text", "");
         
      } else {
         message = theJSONObject.optString("text", "");
      }
      String dateString = theJSONObject.optString("created_at", "");
      Date date = DateHelper.parseDate(twitterSDFormat, dateString);
      //check if you found the text in your fetched message here
      if (profileProxy.isNewTweetPosted()
            && !profileProxy.isTwitterLastTweetReceived()
            && message != null
            && message.equalsIgnoreCase(profileProxy.getTwitterLastTweet())) {
         // A case-insensitive match between a fetched text and the text the app posted marks it as
         // received, so the local copy is no longer appended after the loop.
         profileProxy.setTwitterLastTweetReceived(true);
      }
      theWallVO.setMessage(message);
      theWallVO.setDate(date);
      
      // getJSONObject throws JSONException when "user" is missing, which aborts the whole list
      // build in getTwitterWallPost.
      JSONObject userJSONObject = theJSONObject.getJSONObject("user");
      handleTwitterUser(userJSONObject, theWallVO);
   }
   
   private static void handleTwitterUser(JSONObject theJSONObject, WallVO theWallVO) {
      // optLong yields 0 when "id" is absent or not numeric.
      Long userId = theJSONObject.optLong("id");
      String name = theJSONObject.optString("name", "");
      String imageUrl = theJSONObject.optString("profile_image_url", "");
      
      theWallVO.setUserId(userId);
      theWallVO.setName(name);
      theWallVO.setImageUrl(imageUrl);
      
   }
}
