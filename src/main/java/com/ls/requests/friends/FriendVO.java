/*
 * A plain holder of one friend's row, which JsonHandler fills from the keys "facebook_id",
 * "fname", "lname" and "total_checkins".
 */
package com.ls.requests.friends;

/**
 * A friend checked in at the resort today.
 */
public class FriendVO {

    private long facebookId;
    private String firstName;
    private String lastName;
    /**
     * The friend's total check-in count, taken from "total_checkins", not a count for today only.
     */
    private int checkins;

    public long getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(long facebookId) {
        this.facebookId = facebookId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public int getCheckins() {
        return checkins;
    }

    public void setCheckins(int checkins) {
        this.checkins = checkins;
    }
}
