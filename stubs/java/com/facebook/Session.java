/*
 * Stand-in for the Facebook Android SDK 3.x (com.facebook), which no registry serves.
 * A sign-in session. Signing in runs the stand-in's LoginActivity for a result; on RESULT_OK the
 * session opens with a new access token and the read and publish permissions, and is remembered
 * in preferences until closeAndClearTokenInformation. Graph requests go to the server named by
 * the application's meta-data "com.facebook.sdk.GraphUrl".
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class Session {

    private static final String PREFS = "com.facebook.stub.session";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_PERMISSIONS = "permissions";
    private static final List<String> GRANTED_AT_SIGN_IN = Arrays.asList("publish_actions", "publish_stream");

    private static Session activeSession;

    private final Context context;
    private SessionState state;
    private String accessToken;
    private final List<String> permissions = new ArrayList<String>();
    private PendingRequest pending;

    public Session(Context theContext) {
        this.context = theContext.getApplicationContext();
        SharedPreferences prefs = prefs();
        accessToken = prefs.getString(KEY_TOKEN, null);
        String stored = prefs.getString(KEY_PERMISSIONS, "");
        if (stored.length() > 0) {
            permissions.addAll(Arrays.asList(stored.split(",")));
        }
        // With a stored token this stub opens at once, whereas the SDK's Session only reaches
        // CREATED_TOKEN_LOADED and still needs an open call.
        state = accessToken != null ? SessionState.OPENED : SessionState.CREATED;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session theSession) {
        activeSession = theSession;
    }

    public static Session openActiveSession(Activity theActivity, boolean theAllowLoginUI, OpenRequest theRequest) {
        Session session = new Session(theActivity);
        setActiveSession(session);
        if (session.isOpened()) {
            session.notify(theRequest.callback);
        } else if (theAllowLoginUI) {
            session.openForRead(theRequest);
        }
        return session;
    }

    public final boolean isOpened() {
        return state.isOpened();
    }

    public final boolean isClosed() {
        return state.isClosed();
    }

    public final SessionState getState() {
        return state;
    }

    public final String getAccessToken() {
        return accessToken;
    }

    public final List<String> getPermissions() {
        return new ArrayList<String>(permissions);
    }

    public final void openForRead(OpenRequest theRequest) {
        state = SessionState.OPENING;
        startLogin(theRequest.activity, new PendingRequest(theRequest.callback, theRequest.requestCode, theRequest.permissions));
    }

    public final void requestNewReadPermissions(NewPermissionsRequest theRequest) {
        startLogin(theRequest.activity, new PendingRequest(null, theRequest.requestCode, theRequest.permissions));
    }

    public final void requestNewPublishPermissions(NewPermissionsRequest theRequest) {
        // Handled exactly like read permissions in this stub.
        requestNewReadPermissions(theRequest);
    }

    public final void closeAndClearTokenInformation() {
        state = SessionState.CLOSED;
        accessToken = null;
        permissions.clear();
        prefs().edit().clear().commit();
    }

    private void startLogin(Activity theActivity, PendingRequest theRequest) {
        pending = theRequest;
        // Starts this stub's own LoginActivity, not the Facebook app or web dialog the SDK uses.
        theActivity.startActivityForResult(new Intent(theActivity, LoginActivity.class), theRequest.requestCode);
    }

    /**
     * Completes a pending sign-in or permission request; false when the result is not for one.
     */
    boolean onActivityResult(int theRequestCode, int theResultCode) {
        if (pending == null || pending.requestCode != theRequestCode) {
            return false;
        }
        PendingRequest request = pending;
        pending = null;
        if (theResultCode == Activity.RESULT_OK) {
            if (accessToken == null) {
                // A random UUID serves as the token here, where the SDK receives one from
                // Facebook.
                accessToken = UUID.randomUUID().toString();
            }
            for (String permission : request.permissions) {
                if (!permissions.contains(permission)) {
                    permissions.add(permission);
                }
            }
            // Every successful sign-in adds these publish permissions whether they were asked for
            // or not, while the SDK grants only what the user approves.
            for (String permission : GRANTED_AT_SIGN_IN) {
                if (!permissions.contains(permission)) {
                    permissions.add(permission);
                }
            }
            state = SessionState.OPENED;
            prefs().edit().putString(KEY_TOKEN, accessToken)
                    .putString(KEY_PERMISSIONS, TextUtils.join(",", permissions)).commit();
        } else if (state == SessionState.OPENING) {
            // A refused sign-in ends in CLOSED here, where the SDK uses CLOSED_LOGIN_FAILED.
            state = SessionState.CLOSED;
        }
        notify(request.callback);
        return true;
    }

    private void notify(StatusCallback theCallback) {
        if (theCallback != null) {
            theCallback.call(this, state, null);
        }
    }

    String getGraphUrl() {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String url = info.metaData == null ? null : info.metaData.getString("com.facebook.sdk.GraphUrl");
            if (url != null) {
                return url;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // falls through
        }
        // The SDK needs no such meta-data and talks to Facebook's own Graph server; this stub
        // throws without it.
        throw new IllegalStateException("meta-data com.facebook.sdk.GraphUrl is not set");
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public interface StatusCallback {
        void call(Session theSession, SessionState theState, Exception theException);
    }

    private static final class PendingRequest {
        final StatusCallback callback;
        final int requestCode;
        final List<String> permissions;

        PendingRequest(StatusCallback theCallback, int theRequestCode, List<String> thePermissions) {
            this.callback = theCallback;
            this.requestCode = theRequestCode;
            this.permissions = thePermissions == null ? new ArrayList<String>() : thePermissions;
        }
    }

    public static final class OpenRequest {
        final Activity activity;
        StatusCallback callback;
        int requestCode;
        List<String> permissions;

        public OpenRequest(Activity theActivity) {
            this.activity = theActivity;
        }

        public OpenRequest setCallback(StatusCallback theCallback) {
            this.callback = theCallback;
            return this;
        }

        public OpenRequest setRequestCode(int theRequestCode) {
            this.requestCode = theRequestCode;
            return this;
        }

        public OpenRequest setPermissions(List<String> thePermissions) {
            this.permissions = thePermissions;
            return this;
        }
    }

    public static final class NewPermissionsRequest {
        final Activity activity;
        final List<String> permissions;
        int requestCode;

        public NewPermissionsRequest(Activity theActivity, List<String> thePermissions) {
            this.activity = theActivity;
            this.permissions = thePermissions;
        }

        public NewPermissionsRequest setRequestCode(int theRequestCode) {
            this.requestCode = theRequestCode;
            return this;
        }
    }
}
