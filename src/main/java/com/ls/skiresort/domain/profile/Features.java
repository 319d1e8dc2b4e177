/*
 * Groups the settings of each optional feature in its own nested class, held here as one field per
 * feature with a getter and setter. Each field is null until its setter runs, so a caller must
 * check for null before asking isEnabled. Every nested class has an enabled flag, false by
 * default, plus the values that feature needs. TrailsFa alone normalizes its list so that it is
 * never null.
 */
package com.ls.skiresort.domain.profile;

import java.util.ArrayList;
import java.util.List;

/**
 * The optional features of the app and their settings, from the profile's "features" section.
 */
public class Features {

    /**
     * All eleven feature fields start null. No default object is built here, so a feature whose
     * setter never ran reads as null, not as disabled.
     */
    private Store store;
    private ExpressPath expressPath;
    private Appirater appirater;
    private Instagram instagram;
    private EmergencyCall emergencyCall;
    private Tutorial tutorial;
    private Directory directory;
    private YoutubeChanel youtubeChanel;
    private TrailTrace trailTrace;
    private BeanieGenie beanieGenie;
    private TrailsFa trailsFa;

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public ExpressPath getExpressPath() {
        return expressPath;
    }

    public void setExpressPath(ExpressPath expressPath) {
        this.expressPath = expressPath;
    }

    public Appirater getAppirater() {
        return appirater;
    }

    public void setAppirater(Appirater appirater) {
        this.appirater = appirater;
    }

    public Instagram getInstagram() {
        return instagram;
    }

    public void setInstagram(Instagram instagram) {
        this.instagram = instagram;
    }

    public EmergencyCall getEmergencyCall() {
        return emergencyCall;
    }

    public void setEmergencyCall(EmergencyCall emergencyCall) {
        this.emergencyCall = emergencyCall;
    }

    public Tutorial getTutorial() {
        return tutorial;
    }

    public void setTutorial(Tutorial tutorial) {
        this.tutorial = tutorial;
    }

    public Directory getDirectory() {
        return directory;
    }

    public void setDirectory(Directory directory) {
        this.directory = directory;
    }

    public YoutubeChanel getYoutubeChanel() {
        return youtubeChanel;
    }

    public void setYoutubeChanel(YoutubeChanel youtubeChanel) {
        this.youtubeChanel = youtubeChanel;
    }

    public TrailTrace getTrailTrace() {
        return trailTrace;
    }

    public void setTrailTrace(TrailTrace trailTrace) {
        this.trailTrace = trailTrace;
    }

    public BeanieGenie getBeanieGenie() {
        return beanieGenie;
    }

    public void setBeanieGenie(BeanieGenie beanieGenie) {
        this.beanieGenie = beanieGenie;
    }

    /**
     * This is null until setTrailsFa runs, even though the list inside TrailsFa is never null.
     */
    public TrailsFa getTrailsFa() {
        return trailsFa;
    }

    public void setTrailsFa(TrailsFa trailsFa) {
        this.trailsFa = trailsFa;
    }

    /**
     * The in-app store page.
     */
    public static class Store {

        /**
         * This flag is false until setEnabled runs, like every other enabled flag in this file.
         * url is null until set.
         */
        private boolean enabled;
        private String url;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * The express-pass purchase on the profile screen.
     */
    public static class ExpressPath {

        /**
         * This is only a flag; the feature has no other settings here.
         */
        private boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * The prompt to rate the app.
     */
    public static class Appirater {

        /**
         * This is only a flag, and it is false until set.
         */
        private boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * The Instagram photos tab: its hashtag and how many photos it shows.
     */
    public static class Instagram {

        private boolean enabled;
        private String hashtag;
        /**
         * count is an int and reads 0 until set. hashtag stays null until set, even when enabled
         * is true.
         */
        private int count;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public String getHashtag() {
            return hashtag;
        }

        public void setHashtag(String hashtag) {
            this.hashtag = hashtag;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    /**
     * The dashboard's emergency call button.
     */
    public static class EmergencyCall {

        private boolean enabled;
        /**
         * phoneNumber and message are plain strings, null until set. Nothing here checks the
         * number's form.
         */
        private String phoneNumber;
        private String message;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    /**
     * The tutorial images the dashboard opens.
     */
    public static class Tutorial {

        private boolean enabled;
        /**
         * images is null until setImages runs, unlike TrailsFa's data, so callers must check it
         * before iterating.
         */
        private List<String> images;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * Returns the stored list itself, so a caller's edits change this setting.
         */
        public List<String> getImages() {
            return images;
        }

        /**
         * The list is kept as given and not copied, so the caller's later changes to it show here.
         */
        public void setImages(List<String> images) {
            this.images = images;
        }
    }

    /**
     * The resort directory: its feed address.
     */
    public static class Directory {

        private boolean enabled;
        /**
         * enabled and url are set separately, so an enabled directory may still have a null url.
         */
        private String url;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * The resort's YouTube channel, shown instead of the videos feed.
     */
    public static class YoutubeChanel {

        private boolean enabled;
        /**
         * name stays null until set, even when enabled is true.
         */
        private String name;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Replay of recorded runs on the map.
     */
    public static class TrailTrace {

        /**
         * This is only a flag, and it is false until set.
         */
        private boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * The beanie genie events.
     */
    public static class BeanieGenie {

        private boolean enabled;
        /**
         * events is a single string, not a list, and this class does not parse it.
         */
        private String events;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public String getEvents() {
            return events;
        }

        public void setEvents(String events) {
            this.events = events;
        }
    }

    /**
     * Difficulty values ("fa") that override the map details' for the named trails.
     */
    public static class TrailsFa {

        private boolean enabled;
        /**
         * The list starts empty, so data holds a list even before setData runs.
         */
        private List<Data> data = new ArrayList<Data>();

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * Never null.
         */
        public List<Data> getData() {
            // Returns the stored list itself, so a caller adding to it changes this object.
            return data;
        }

        public void setData(List<Data> data) {
            // A null argument becomes a fresh empty list. Any other list is kept as given, so the
            // caller's later edits show here. Example: after setData(null), getData().size() gives
            // 0.
            this.data = data == null ? new ArrayList<Data>() : data;
        }

        /**
         * One override entry, with name and fa as public String fields that have no getters and no
         * checks. Note that fa is a String here, while Trail keeps its fa as an Integer.
         */
        public static class Data {
            public String name;
            public String fa;
        }
    }
}
