/*
 * Builds and runs Facebook Graph API requests that post to a wall's feed or photos, and checks or
 * requests session permissions. Each publish method asks a private builder for a Request and, if
 * one comes back, runs it with executeAndWait, so the calling thread blocks until the response is
 * handled. The builders return null when the activity is finishing or the active session is
 * missing or closed. The feed and photo builders also return null after starting a publish
 * permission request. getFacebookWallUrl builds a read URL for a wall's feed on its own, using an
 * app token instead of the user session.
 */
package com.ls.social.facebook;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.ls.logger.L;
import com.ls.skiresort.App;
import com.ls.skiresort.R;

import java.util.Arrays;
import java.util.List;

public class FacebookUtils {

    /**
     * Number of posts asked for through the count parameter of the wall feed URL.
     */
    private static final int POSTS_COUNT = 25;
    
    public static void publishFacebookPost(final Activity theActivity, final Bundle theParams, final String theWallName, final Request.Callback theCallBack) {
    	Request request = getPostRequest(theActivity, theParams, theWallName, theCallBack);
    	
    	if (request != null) {
    		// A null request means nothing was sent and theCallBack is never called, so the
    		// callback alone cannot tell a caller that no post went out.
    		request.executeAndWait();
    	}
    }
    
    /**
     * Same as publishFacebookPost, but the granted permissions are not checked first, so the
     * server decides whether the session may post.
     */
    public static void publishFacebookPostWithOutPermissions(final Activity theActivity, final Bundle theParams, final String theWallName, final Request.Callback theCallBack) {
    	Request request = getPostRequestWithOutPermissions(theActivity, theParams, theWallName, theCallBack);
    	
    	if (request == null) {
    		L.i("Request == null");
    		return;
    	}
		request.executeAndWait();
    }
    
    /**
     * Posts theParams to the wall's photos edge instead of its feed, with the same null handling
     * as the feed methods.
     */
    public static void publishFacebookImage(final Activity theActivity, final Bundle theParams, final String theWallName, final Request.Callback theCallBack) {
    	Request request = getPostImageRequest(theActivity, theParams, theWallName, theCallBack);
    	
    	if (request == null) {
    		L.i("Request == null");
    		return;
    	}
		request.executeAndWait();
    }
    
    /**
     * Returns null when the activity is finishing, there is no open session, or publish_actions is
     * missing. In the last case a publish permission request is started with REQUEST_CODE_PUBLISH,
     * and the caller has to publish again once it is granted.
     */
    private static Request getPostRequest(final Activity theActivity, final Bundle theParams, final String theWallName, final Request.Callback theCallBack) {
        // Checked first, so no request or permission dialog is started for an activity that is
        // going away.
        if (theActivity.isFinishing()) {
            L.i("activity finished");
            return null;
        }
        
        Request result = null;
        Session session = Session.getActiveSession();
        if (null != session && session.isOpened()) {
            List<String> permissions = session.getPermissions();
            if (!permissions.contains(Permission.PUBLISH_ACTIONS)) {
                Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(theActivity, Arrays.asList(Permission.PUBLISH_ACTIONS));
                newPermissionsRequest.setRequestCode(FacebookHelper.REQUEST_CODE_PUBLISH);
                session.requestNewPublishPermissions(newPermissionsRequest);
            } else {
                // The Graph path is the wall name followed by /feed, e.g. "me" gives "me/feed".
                result = new Request(session, theWallName + "/feed", theParams, HttpMethod.POST, theCallBack);
            }
        } else {
            L.i("Session == null or isn't open");
        }
        
        return result;
    }
    
    private static Request getPostRequestWithOutPermissions(final Activity theActivity, final Bundle theParams, final String theWallName, final Request.Callback theCallBack) {
        if (theActivity.isFinishing()) {
            L.i("activity finished");
            return null;
        }
        
        Request result = null;
        Session session = Session.getActiveSession();
        
        // Unlike getPostRequest, the session's permissions are not looked at here.
        if (null != session && session.isOpened()) {
        	result = new Request(session, theWallName + "/feed", theParams, HttpMethod.POST, theCallBack);
        } else {
            L.i("Session == null or isn't open");
        }
        
        return result;
    }
    
    private static Request getPostImageRequest(final Activity theActivity, final Bundle theParams, final String theWallName, final Request.Callback theCallBack) {
        if (theActivity.isFinishing()) {
            L.i("activity finished");
            return null;
        }
        
        Request result = null;
        Session session = Session.getActiveSession();
        if (null != session && session.isOpened()) {
            List<String> permissions = session.getPermissions();
            // Either publish permission is enough here. Only when both are missing are both
            // requested together, and null is returned while that request is under way.
            if (!permissions.contains(Permission.PUBLISH_ACTIONS) && !permissions.contains(Permission.PUBLISH_STREAM)) {
                Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(theActivity, Arrays.asList(Permission.PUBLISH_ACTIONS, Permission.PUBLISH_STREAM));
                newPermissionsRequest.setRequestCode(FacebookHelper.REQUEST_CODE_PUBLISH);
                session.requestNewPublishPermissions(newPermissionsRequest);
            }
            else {
                // Same path shape as the feed, e.g. "me" becomes "me/photos".
                result = new Request(session, theWallName + "/photos", theParams, HttpMethod.POST, theCallBack);
            }
        } else {
            L.i("Session == null or isn't open");
        }
        
        return result;
    }

    /**
     * The Graph API's address, from the "facebook_graph_url" setting.
     */
    public static String getGraphUrl() {
        return App.getContext().getString(R.string.facebook_graph_url);
    }

    public static String getFacebookWallUrl(final String theWallName, final String theAppId, final String theAppSecret) {
        Uri.Builder uriBuilder = Uri.parse(getGraphUrl()).buildUpon();
        // appendEncodedPath adds the wall name without escaping it, so theWallName must already be
        // URL-safe.
        uriBuilder.appendEncodedPath(theWallName + "/feed");
        // The token is the app id and secret joined by "|", Facebook's app access token form, so
        // the feed is read without a user session; e.g. id 123 and secret abc give 123|abc, which
        // appendQueryParameter then encodes.
        uriBuilder.appendQueryParameter("access_token", theAppId + "|" + theAppSecret);
        uriBuilder.appendQueryParameter("count", String.valueOf(POSTS_COUNT));
        
        return uriBuilder.build().toString();

    }
    
    public static boolean isSessionOpen() {
    	Session session = Session.getActiveSession();
    	// False both when there is no active session and when it is closed.
    	return session != null ? session.isOpened() : false;
    }
    
    /**
     * Returns true once a request has been started on an open session; true does not mean the
     * permissions were granted.
     */
    public static boolean requestReadPermissions(Session session, Activity activity, int requestCode, String... permissions) {
    	return requestPermissions(session, activity, false, requestCode, permissions);
    }
    
    public static boolean requestPublishPermissions(Session session, Activity activity, int requestCode, String... permissions) {
    	return requestPermissions(session, activity, true, requestCode, permissions);
    }
    
    private static boolean requestPermissions(Session session, Activity activity, boolean isPublish, int requestCode, 
    		String... permissions) {
    	boolean result = false;
    	
    	// A null or closed session starts nothing and returns false, so the caller knows no result
    	// will come back under requestCode.
    	if (session == null || !session.isOpened()) {
    		return result;
    	}
    	
        Session.NewPermissionsRequest request = new Session.NewPermissionsRequest(activity, 
        		Arrays.asList(permissions));
        // The request code identifies this request's result when it comes back to the activity.
        request.setRequestCode(requestCode);
        
        if (isPublish) {
        	session.requestNewPublishPermissions(request);
        }
        else {
        	session.requestNewReadPermissions(request);
        }
        
        result = true;
    	
    	return result;
    }
    
    /**
     * Uses the active session, with the same rules as the overload below.
     */
    public static boolean hasPermissions(String... permissions) {
    	Session session = Session.getActiveSession();
    	return hasPermissions(session, permissions);
    }
    
    public static boolean hasPermissions(Session session, String... permissions) {
    	boolean result = false;
    	
    	if (session != null) {
    		// True only when every name given is held. With no names and a non-null session,
    		// containsAll of an empty list gives true; a null session gives false whatever is
    		// asked. Whether the session is open is not checked.
    		result = session.getPermissions().containsAll(Arrays.asList(permissions));
    	}
    	
    	return result;
    }
}
