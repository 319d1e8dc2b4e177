/*
 * Plain holder for the two Flurry keys, filled by ProfileJHandler.parseFlurry; both start null, so
 * a profile lacking the section leaves them null.
 */
package com.ls.skiresort.domain.profile;

/**
 * The Flurry keys; a null Android key means no analytics session.
 */
public class Flurry {

    private String androidKey;
    private String iosKey;

    public String getAndroidKey() {
        return androidKey;
    }

    public void setAndroidKey(String androidKey) {
        this.androidKey = androidKey;
    }

    public String getIosKey() {
        return iosKey;
    }

    public void setIosKey(String iosKey) {
        this.iosKey = iosKey;
    }
}
