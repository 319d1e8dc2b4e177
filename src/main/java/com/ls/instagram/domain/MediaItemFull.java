/*
 * Bean of one media item as the app keeps it: identity and type, counts and like state, author,
 * caption, place, three image sizes, and lists of tags, comments and likes. Scalar and object
 * fields are set through setters. The three lists have no setters and are filled by adding to what
 * the getters return.
 */
package com.ls.instagram.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * An Instagram media item with its comments, likes and images.
 */
public class MediaItemFull {

    private String id;
    private String type;
    private String attribution;
    private String filter;
    private String link;
    private long createdTime;
    /**
     * The counts are kept apart from the comments and likes lists, and nothing here keeps a count
     * equal to its list's size.
     */
    private int commentsCount;
    private int likesCount;
    /**
     * false until set.
     */
    private boolean userHasLiked;
    /**
     * Location, caption, user and the three images stay null until set, so readers must test them.
     */
    private Location location;
    private Caption caption;
    /**
     * A User rather than a BaseUser, so the author's bio and website travel with the item.
     */
    private User user;
    private ImageInfo lowResolution;
    private ImageInfo thumbnail;
    private ImageInfo standardResolution;
    /**
     * Created with the object and never replaced, so these lists are never null and an item
     * without tags or comments shows empty lists.
     */
    private List<String> tags = new ArrayList<String>();
    private List<Comment> comments = new ArrayList<Comment>();
    private List<Like> likes = new ArrayList<Like>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAttribution() {
        return attribution;
    }

    public void setAttribution(String attribution) {
        this.attribution = attribution;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public boolean isUserHasLiked() {
        return userHasLiked;
    }

    public void setUserHasLiked(boolean userHasLiked) {
        this.userHasLiked = userHasLiked;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Caption getCaption() {
        return caption;
    }

    public void setCaption(Caption caption) {
        this.caption = caption;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public ImageInfo getLowResolution() {
        return lowResolution;
    }

    public void setLowResolution(ImageInfo lowResolution) {
        this.lowResolution = lowResolution;
    }

    public ImageInfo getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(ImageInfo thumbnail) {
        this.thumbnail = thumbnail;
    }

    public ImageInfo getStandardResolution() {
        return standardResolution;
    }

    public void setStandardResolution(ImageInfo standardResolution) {
        this.standardResolution = standardResolution;
    }

    /**
     * The live list is returned, not a copy; adding to it is how tags are stored.
     */
    public List<String> getTags() {
        return tags;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public List<Like> getLikes() {
        return likes;
    }
}
