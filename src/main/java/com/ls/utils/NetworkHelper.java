/*
 * Reports whether the active network is connected, giving false when there is no connectivity
 * service or no active network.
 */
package com.ls.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkHelper {

    private NetworkHelper() {
    }

    public static boolean isOnline(Context theContext) {
        ConnectivityManager manager = (ConnectivityManager) theContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
