/*
 * Immutable holder of the check-in settings, filled once through the constructor and read through
 * getters; it has no setters, so a changed profile needs a new instance.
 */
package com.ls.checkin;

/**
 * What the check-in layer needs from the profile: the Facebook page and app, the check-in API's
 * login and the resort's id there.
 */
public class ModelCheckInVO {

    private final String fbPageId;
    private final String fbAppId;
    private final String checkInUsername;
    private final String checkInPassword;
    private final String snowCountryId;

    /**
     * Arguments come in the order page, app, username, password, resort id, and none of them is
     * checked for null.
     */
    public ModelCheckInVO(String theFbPageId, String theFbAppId, String theCheckInUsername, String theCheckInPassword,
            String theSnowCountryId) {
        this.fbPageId = theFbPageId;
        this.fbAppId = theFbAppId;
        this.checkInUsername = theCheckInUsername;
        this.checkInPassword = theCheckInPassword;
        this.snowCountryId = theSnowCountryId;
    }

    public String getFbPageId() {
        return fbPageId;
    }

    public String getFbAppId() {
        return fbAppId;
    }

    public String getCheckInUsername() {
        return checkInUsername;
    }

    public String getCheckInPassword() {
        return checkInPassword;
    }

    public String getSnowCountryId() {
        return snowCountryId;
    }
}
