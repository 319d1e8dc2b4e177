/*
 * A plain holder of one pro rider's fields, set one by one; nothing is parsed or checked here, and
 * every string may be null.
 */
package com.ls.requests.pros;

/**
 * A pro rider of the resort.
 */
public class ProsVO {

    private long id;
    private String name;
    private String sport;
    private String bio;
    /**
     * The date of birth is kept as the text it arrived in; no date parsing happens in this class.
     */
    private String dob;
    private String profileImage;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSport() {
        return sport;
    }

    public void setSport(String sport) {
        this.sport = sport;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }
}
