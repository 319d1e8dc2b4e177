/*
 * Plain bean of an Instagram user's id, username, full name and picture; User and Like extend it,
 * and Comment points to one as its author. Its id is text, unlike the numeric ids of Comment and
 * Location.
 */
package com.ls.instagram.domain;

/**
 * An Instagram user as other records name it.
 */
public class BaseUser {

    private String id;
    private String username;
    private String fullName;
    private String profilePicture;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }
}
