/*
 * Builds the RemoteCommand that reads one user: the API URL, then "/users/" and the encoded user
 * id, then the encoded token as the access_token parameter. Uri.encode keeps reserved characters
 * in either value from breaking the URL.
 */
package com.ls.instagram.ws;

import android.net.Uri;

import com.ls.httpclient.RemoteCommand;
import com.ls.skiresort.App;

/**
 * Builds the Instagram API's user commands.
 */
public final class UserCmdFactory {

    private UserCmdFactory() {
    }

    public static RemoteCommand getUser(String theAccessToken, String theUserId) {
        return new RemoteCommand(Instagram.getApiUrl(App.getContext()) + "/users/" + Uri.encode(theUserId)
                + "?access_token=" + Uri.encode(theAccessToken));
    }
}
