/*
 * Decides on each launch whether to ask the user to rate the app, keeping its counters in the
 * "apprater" preferences. app_launched increments the launch count, records the time of the first
 * launch and saves both. Once there have been at least 7 launches and 3 days have passed, it shows
 * a dialog on every launch until the user picks "rate now" or "never". Either choice sets the flag
 * that stops all further counting.
 */
package com.ls.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.ls.skiresort.R;

/**
 * Counts the app's launches and, after a few launches over a few days, asks once to rate the
 * app in the store.
 */
public final class AppRater {

    private static final String PREFS = "apprater";
    private static final String KEY_DONT_SHOW = "dontshowagain";
    private static final String KEY_LAUNCHES = "launch_count";
    private static final String KEY_FIRST_LAUNCH = "date_firstlaunch";
    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 7;
    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private AppRater() {
    }

    public static void app_launched(Context theContext) {
        SharedPreferences prefs = theContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Once the flag is set, the method returns before counting, so the counters stop changing.
        if (prefs.getBoolean(KEY_DONT_SHOW, false)) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        long launches = prefs.getLong(KEY_LAUNCHES, 0) + 1;
        editor.putLong(KEY_LAUNCHES, launches);
        long firstLaunch = prefs.getLong(KEY_FIRST_LAUNCH, 0);
        // A stored value of 0 means that no launch has been recorded yet, so the current time
        // becomes the first launch.
        if (firstLaunch == 0) {
            firstLaunch = System.currentTimeMillis();
            editor.putLong(KEY_FIRST_LAUNCH, firstLaunch);
        }
        // The counters are saved before the dialog decision is made, so this launch counts even if
        // the dialog is never shown.
        editor.commit();
        // Both conditions must hold. For example, a 7th launch on day 1 shows nothing, and the
        // first launch on or after day 3 shows the dialog. "Later" resets nothing, so the dialog
        // appears again on the next launch.
        if (launches >= LAUNCHES_UNTIL_PROMPT && System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * DAY) {
            showRateDialog(theContext, editor);
        }
    }

    private static void showRateDialog(final Context theContext, final SharedPreferences.Editor theEditor) {
        new AlertDialog.Builder(theContext)
                .setTitle(theContext.getString(R.string.rate_title, theContext.getString(R.string.app_name)))
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface theDialog, int theWhich) {
                        // This uses the same editor that app_launched already committed, so commit
                        // writes only the new flag.
                        theEditor.putBoolean(KEY_DONT_SHOW, true).commit();
                        IntentHelper.openBrowser(theContext, "market://details?id=" + theContext.getPackageName());
                    }
                })
                .setNeutralButton(R.string.rate_later, null)
                .setNegativeButton(R.string.rate_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface theDialog, int theWhich) {
                        theEditor.putBoolean(KEY_DONT_SHOW, true).commit();
                    }
                })
                .show();
    }
}
