/*
 * Gives the Instagram API base URL from the string resource instagram_api_url and the access token
 * held as a constant on ProfileProxy; UserCmdFactory builds its URLs from the former.
 */
package com.ls.instagram.ws;

import android.content.Context;

import com.ls.skiresort.R;
import com.ls.skiresort.domain.profile.ProfileProxy;

/**
 * Where the Instagram API is and the token the app calls it with.
 */
public final class Instagram {

    private Instagram() {
    }

    public static String getAccessToken(Context theContext) {
        return ProfileProxy.INSTAGRAM_TOKEN;
    }

    public static String getApiUrl(Context theContext) {
        return theContext.getString(R.string.instagram_api_url);
    }
}
