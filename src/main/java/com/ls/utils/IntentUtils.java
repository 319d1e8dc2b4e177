/*
 * Intent helpers: one checks whether Instagram is installed, one shares an image only with
 * Instagram, and two reach Yelp pages and the dialer by delegating to IntentHelper.
 */
package com.ls.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ls.skiresort.AppProvider;

import java.io.File;

public final class IntentUtils {

    private static final String INSTAGRAM_PACKAGE = "com.instagram.android";

    private IntentUtils() {
    }

    public static boolean isInstagramInstalled(Context theContext) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that is
            // turned into false.
            theContext.getPackageManager().getPackageInfo(INSTAGRAM_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shares the image file (from the cache directory) with Instagram.
     */
    public static void openInstagram(Activity theActivity, File theImage) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // setPackage sends the share straight to Instagram with no chooser. If Instagram is not
        // installed, startActivity throws ActivityNotFoundException.
        intent.setPackage(INSTAGRAM_PACKAGE);
        // The stream URI is the app provider's content authority prefix joined to the file's
        // absolute path. The read flag lets Instagram open it.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(AppProvider.getContentAuthority(theActivity) + theImage.getAbsolutePath()));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        theActivity.startActivity(intent);
    }

    public static void openYelp(Context theContext, String theUrl) {
        IntentHelper.openBrowser(theContext, theUrl);
    }

    public static void openCallScreen(Context theContext, String theNumber) {
        IntentHelper.startDialer(theContext, theNumber);
    }
}
