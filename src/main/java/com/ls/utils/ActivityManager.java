/*
 * Lets code close chosen activities of this app by sending one in-process broadcast. Each activity
 * owns an ActivityManager, registers its exit receiver while it is alive and unregisters it when
 * it goes away. finishActivities turns two class lists into lists of names, and every receiver
 * that is still registered finishes its own activity when that activity's class name is included
 * and not excluded.
 */
package com.ls.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;

/**
 * Lets the app finish a set of its open activities: each activity registers an exit receiver,
 * and finishActivities broadcasts which ones are to go.
 */
public class ActivityManager {

    /**
     * Sent through LocalBroadcastManager, so only receivers within this app process see it.
     */
    private static final String ACTION_EXIT = "com.ls.skiresort.action.EXIT";
    private static final String EXTRA_WHICH = "which";
    private static final String EXTRA_EXCLUDE = "exclude";

    private final Activity activity;

    private final BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context theContext, Intent theIntent) {
            // Matching is by the exact class name, so a subclass of a listed class does not match.
            String name = activity.getClass().getName();
            ArrayList<String> which = theIntent.getStringArrayListExtra(EXTRA_WHICH);
            ArrayList<String> exclude = theIntent.getStringArrayListExtra(EXTRA_EXCLUDE);
            // A null "which" list selects every activity, and a null "exclude" list spares none.
            // For example, which=null with exclude=[Main] finishes every registered activity
            // except Main.
            if ((which == null || which.contains(name)) && (exclude == null || !exclude.contains(name))) {
                activity.finish();
            }
        }
    };

    public ActivityManager(Activity theActivity) {
        this.activity = theActivity;
    }

    /**
     * Only an activity that has called this receives the exit broadcast. Each call should be
     * paired with unregisterReceiver.
     */
    public void registerExitReceiver() {
        LocalBroadcastManager.getInstance(activity).registerReceiver(exitReceiver, new IntentFilter(ACTION_EXIT));
    }

    public void unregisterReceiver() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(exitReceiver);
    }

    /**
     * Finishes the registered activities of the given classes (all of them for null), except the
     * excluded ones.
     */
    public static void finishActivities(Context theContext, Class<?>[] theWhich, Class<?>[] theExclude) {
        Intent intent = new Intent(ACTION_EXIT);
        intent.putStringArrayListExtra(EXTRA_WHICH, names(theWhich));
        intent.putStringArrayListExtra(EXTRA_EXCLUDE, names(theExclude));
        LocalBroadcastManager.getInstance(theContext).sendBroadcast(intent);
    }

    private static ArrayList<String> names(Class<?>[] theClasses) {
        if (theClasses == null) {
            // Null is kept as null rather than an empty list, because the receiver reads a null
            // "which" as "all" and an empty list as "none".
            return null;
        }
        ArrayList<String> result = new ArrayList<String>();
        for (Class<?> c : theClasses) {
            result.add(c.getName());
        }
        return result;
    }
}
