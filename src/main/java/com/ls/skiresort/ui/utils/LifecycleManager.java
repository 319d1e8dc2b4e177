/*
 * Counts resumed activities across every instance through the static sResumed, and reports
 * foreground when the count leaves zero and background when it comes back to it. Subclasses
 * override onStatusChange to hear of these changes and of each activity's creation and
 * destruction. For example, resume A (count 1, foreground), resume B (2), pause A (1), pause B (0,
 * background).
 */
package com.ls.skiresort.ui.utils;

/**
 * Counts the app's resumed activities and reports when the app comes to the foreground or goes
 * to the background.
 */
public class LifecycleManager {

    /** What happened to the app, or to one of its activities. */
    public enum Status {
        CREATED,
        IN_FOREGROUND,
        IN_BACKGROUND,
        DESTROYED
    }

    /**
     * Shared by all instances and only read or changed while holding the class lock.
     */
    private static int sResumed;

    public static synchronized boolean isAppInForeground() {
        return sResumed > 0;
    }

    public void onCreate(String theActivity) {
        onStatusChange(theActivity, Status.CREATED);
    }

    public void onResume(String theActivity) {
        boolean cameForward;
        synchronized (LifecycleManager.class) {
            // The count is checked before it is raised, so only the change from zero to one
            // reports foreground.
            cameForward = sResumed++ == 0;
        }
        // The listener is called after the lock is released, so onStatusChange does not run while
        // holding the class lock.
        if (cameForward) {
            onStatusChange(theActivity, Status.IN_FOREGROUND);
        }
    }

    public void onPause(String theActivity) {
        boolean wentBack;
        synchronized (LifecycleManager.class) {
            // The count never goes below zero, even if pauses outnumber resumes.
            sResumed = Math.max(0, sResumed - 1);
            wentBack = sResumed == 0;
        }
        if (wentBack) {
            onStatusChange(theActivity, Status.IN_BACKGROUND);
        }
    }

    public void onDestroy(String theActivity) {
        onStatusChange(theActivity, Status.DESTROYED);
    }

    /**
     * Told of each change; does nothing by default.
     */
    public void onStatusChange(String theActivity, Status theStatus) {
    }
}
