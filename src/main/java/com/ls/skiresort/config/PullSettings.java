/*
 * Holds one static flag per screen telling whether that screen should still refresh on its own. A
 * screen asks needRefresh…Screen() and, after refreshing, calls the matching setter with false so
 * it does not refresh again. The flags live only in static fields, so a new process starts with
 * all of them true again. There is no locking; each flag is a plain read and write.
 */
package com.ls.skiresort.config;

/**
 * Which screens still refresh by themselves once after the app starts. Each flag starts true and
 * a screen clears it after its first refresh; kept in memory only.
 */
public final class PullSettings {

    /**
     * Every flag starts true, so the first time each screen asks in a process, the answer is yes.
     */
    private static boolean camsScreen = true;
    private static boolean challengesScreen = true;
    private static boolean dealsScreen = true;
    private static boolean notificationScreen = true;
    private static boolean parksScreen = true;
    private static boolean photosScreen = true;
    private static boolean profileScreen = true;
    private static boolean reportScreen = true;
    private static boolean trailsScreen = true;
    private static boolean videosScreen = true;
    private static boolean wallScreen = true;
    private static boolean whosHereScreen = true;

    private PullSettings() {
    }

    public static void setCamsScreen(boolean theValue) {
        camsScreen = theValue;
    }

    /**
     * Stays true until setChallengesScreen(false) is called, and turns true again only through a
     * later call with true.
     */
    public static boolean needRefreshChallengesScreen() {
        return challengesScreen;
    }

    public static void setChallengesScreen(boolean theValue) {
        challengesScreen = theValue;
    }

    public static void setDealsScreen(boolean theValue) {
        dealsScreen = theValue;
    }

    public static boolean needRefreshNotificationScreen() {
        return notificationScreen;
    }

    public static void setNotificationScreen(boolean theValue) {
        notificationScreen = theValue;
    }

    public static boolean needRefreshParksScreen() {
        return parksScreen;
    }

    public static void setParksScreen(boolean theValue) {
        parksScreen = theValue;
    }

    public static boolean needRefreshPhotosScreen() {
        return photosScreen;
    }

    public static void setPhotosScreen(boolean theValue) {
        photosScreen = theValue;
    }

    public static boolean needRefreshProfileScreen() {
        return profileScreen;
    }

    public static void setProfileScreen(boolean theValue) {
        profileScreen = theValue;
    }

    public static boolean needRefreshReportScreen() {
        return reportScreen;
    }

    /**
     * This is the setter for needRefreshReportScreen, despite its different name pattern.
     */
    public static void setRefreshReportScreen(boolean theValue) {
        reportScreen = theValue;
    }

    public static boolean needRefreshTrailsScreen() {
        return trailsScreen;
    }

    public static void setTrailsScreen(boolean theValue) {
        trailsScreen = theValue;
    }

    public static boolean needRefreshVideosScreen() {
        return videosScreen;
    }

    public static void setVideosScreen(boolean theValue) {
        videosScreen = theValue;
    }

    public static void setWallScreen(boolean theValue) {
        wallScreen = theValue;
    }

    /**
     * Like the other getters, this only reads the flag; clearing it is up to the caller.
     */
    public static boolean needRefreshWhosHereScreen() {
        return whosHereScreen;
    }

    public static void setWhosHereScreen(boolean theValue) {
        whosHereScreen = theValue;
    }
}
