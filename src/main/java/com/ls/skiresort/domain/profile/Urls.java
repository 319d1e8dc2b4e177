/*
 * Holds the resort's feed address templates, filled by ProfileJHandler.parseUrls, which overwrites
 * a field only when the profile JSON names its key. Flat templates sit on the class itself; media
 * and deals templates sit in two nested holders that the parser writes into rather than replaces.
 */
package com.ls.skiresort.domain.profile;

/**
 * The resort's feed addresses. Most are format templates that take a map id (%s) or an item id
 * (%d). Every one defaults to "", which formats to "" and makes its command skip.
 */
public class Urls {

    /**
     * These five are read directly from the urls object of the profile JSON.
     */
    private String mapDetails = "";
    private String weatherReport = "";
    private String additionalWeatherReport = "";
    private String videoReport = "";
    private String events = "";
    /**
     * media and deals start null, yet parseUrls dereferences them when the JSON has the matching
     * objects, so both must be assigned through setMedia and setDeals before parsing.
     */
    private Media media;
    private Deals deals;

    public String getMapDetails() {
        return mapDetails;
    }

    public void setMapDetails(String mapDetails) {
        this.mapDetails = mapDetails;
    }

    public String getWeatherReport() {
        return weatherReport;
    }

    public void setWeatherReport(String weatherReport) {
        this.weatherReport = weatherReport;
    }

    public String getAdditionalWeatherReport() {
        return additionalWeatherReport;
    }

    public void setAdditionalWeatherReport(String additionalWeatherReport) {
        this.additionalWeatherReport = additionalWeatherReport;
    }

    public String getVideoReport() {
        return videoReport;
    }

    public void setVideoReport(String videoReport) {
        this.videoReport = videoReport;
    }

    public String getEvents() {
        return events;
    }

    public void setEvents(String events) {
        this.events = events;
    }

    /**
     * Returns the shared holder itself, so changes through it are seen by every reader of this
     * Urls.
     */
    public Media getMedia() {
        return media;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public Deals getDeals() {
        return deals;
    }

    public void setDeals(Deals deals) {
        this.deals = deals;
    }

    /**
     * Photo, video, panorama and webcam lists (templates on the map id) and the links of single
     * items (templates on the item id).
     */
    public static class Media {

        /**
         * Each setter stores the string as given; nothing here checks that a template holds the %s
         * or %d it is later formatted with.
         */
        private String photos = "";
        private String videos = "";
        private String panoramas = "";
        private String webcams = "";
        private String photoLink = "";
        private String webcamLink = "";
        private String panoramaLink = "";
        /**
         * The upload addresses are overlaid from the media object like the others.
         */
        private String photoUpload = "";
        private String videoUpload = "";

        public String getPhotos() {
            return photos;
        }

        public void setPhotos(String photos) {
            this.photos = photos;
        }

        public String getVideos() {
            return videos;
        }

        public void setVideos(String videos) {
            this.videos = videos;
        }

        public String getPanoramas() {
            return panoramas;
        }

        public void setPanoramas(String panoramas) {
            this.panoramas = panoramas;
        }

        public String getWebcams() {
            return webcams;
        }

        public void setWebcams(String webcams) {
            this.webcams = webcams;
        }

        public String getPhotoLink() {
            return photoLink;
        }

        public void setPhotoLink(String photoLink) {
            this.photoLink = photoLink;
        }

        public String getWebcamLink() {
            return webcamLink;
        }

        public void setWebcamLink(String webcamLink) {
            this.webcamLink = webcamLink;
        }

        public String getPanoramaLink() {
            return panoramaLink;
        }

        public void setPanoramaLink(String panoramaLink) {
            this.panoramaLink = panoramaLink;
        }

        public String getPhotoUpload() {
            return photoUpload;
        }

        public void setPhotoUpload(String photoUpload) {
            this.photoUpload = photoUpload;
        }

        public String getVideoUpload() {
            return videoUpload;
        }

        public void setVideoUpload(String videoUpload) {
            this.videoUpload = videoUpload;
        }
    }

    /**
     * The deals list and the template of a deal's image (on the deal's photo id).
     */
    public static class Deals {

        /**
         * url is the deals list address, imageUrl the per-deal image template and message free
         * text; all three change only for keys present in the deals object.
         */
        private String url = "";
        private String imageUrl = "";
        private String message = "";

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
