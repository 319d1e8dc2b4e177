/*
 * Holds the polling intervals that ProfileJHandler.parseServiceCallsFrequency overlays from the
 * profile JSON: two flat intervals and a nested pair for posting the user's location.
 */
package com.ls.skiresort.domain.profile;

/**
 * How often, in seconds, the app calls the check-in API.
 */
public class ServiceCallsFrequency {

    /**
     * Both ints default to 0 here; any other default has to be set by whoever builds the instance.
     */
    private int updateUserStats;
    private int returnFriendsLocations;
    /**
     * Starts null, yet the parser writes into it whenever the JSON has the new-location object, so
     * it must be assigned before parsing or that call throws NullPointerException.
     */
    private NewLocationForUser newLocationForUser;

    public int getUpdateUserStats() {
        return updateUserStats;
    }

    public void setUpdateUserStats(int updateUserStats) {
        this.updateUserStats = updateUserStats;
    }

    public int getReturnFriendsLocations() {
        return returnFriendsLocations;
    }

    public void setReturnFriendsLocations(int returnFriendsLocations) {
        this.returnFriendsLocations = returnFriendsLocations;
    }

    public NewLocationForUser getNewLocationForUser() {
        return newLocationForUser;
    }

    public void setNewLocationForUser(NewLocationForUser newLocationForUser) {
        this.newLocationForUser = newLocationForUser;
    }

    /**
     * How often the user's location is posted while the app is in the foreground or background.
     */
    public static class NewLocationForUser {

        private int inForeground;
        private int inBackground;

        public int getInForeground() {
            return inForeground;
        }

        public void setInForeground(int inForeground) {
            this.inForeground = inForeground;
        }

        public int getInBackground() {
            return inBackground;
        }

        public void setInBackground(int inBackground) {
            this.inBackground = inBackground;
        }
    }
}
