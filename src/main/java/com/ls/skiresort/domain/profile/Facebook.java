/*
 * Holds three Facebook settings as strings, each null until its setter runs. There is no logic
 * beyond the getters and setters.
 */
package com.ls.skiresort.domain.profile;

/**
 * The resort's Facebook page and the app's Facebook keys.
 */
public class Facebook {

    private String pageId;
    private String appId;
    private String appSecret;

    public String getPageId() {
        return pageId;
    }

    /**
     * The setters store the value as given, null included.
     */
    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }
}
