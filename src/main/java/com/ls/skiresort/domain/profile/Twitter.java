/*
 * Holds the Twitter settings filled by ProfileJHandler.parseTwitter.
 */
package com.ls.skiresort.domain.profile;

/**
 * The app's Twitter keys and the resort's hashtag.
 */
public class Twitter {

    /**
     * All three start as empty strings, so readers get "" rather than null when the profile omits
     * the section.
     */
    private String consumerKey = "";
    private String consumerSecret = "";
    private String hashtag = "";

    public String getConsumerKey() {
        return consumerKey;
    }

    public void setConsumerKey(String consumerKey) {
        this.consumerKey = consumerKey;
    }

    public String getConsumerSecret() {
        return consumerSecret;
    }

    public void setConsumerSecret(String consumerSecret) {
        this.consumerSecret = consumerSecret;
    }

    public String getHashtag() {
        return hashtag;
    }

    public void setHashtag(String hashtag) {
        this.hashtag = hashtag;
    }
}
