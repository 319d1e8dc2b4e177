/*
 * Adds to User the profile's counts of media, followed accounts and followers. Each stays 0 until
 * set, so a 0 cannot tell an empty profile from a missing count.
 */
package com.ls.instagram.domain;

/**
 * An Instagram user with the counts of the profile.
 */
public class FullUser extends User {

    private int media;
    private int follows;
    private int followedBy;

    public int getMedia() {
        return media;
    }

    public void setMedia(int media) {
        this.media = media;
    }

    public int getFollows() {
        return follows;
    }

    public void setFollows(int follows) {
        this.follows = follows;
    }

    public int getFollowedBy() {
        return followedBy;
    }

    public void setFollowedBy(int followedBy) {
        this.followedBy = followedBy;
    }
}
