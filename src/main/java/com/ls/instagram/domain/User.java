/*
 * Adds the profile's bio and website to BaseUser. FullUser extends it with counts, and
 * MediaItemFull names its author by this type.
 */
package com.ls.instagram.domain;

/**
 * An Instagram user with the profile's text.
 */
public class User extends BaseUser {

    private String bio;
    private String website;

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }
}
