/*
 * Bean of a comment: numeric id, creation time, text and the BaseUser who wrote it. Caption
 * extends it, so a media item's caption carries the same fields, and unset fields stay 0 or null.
 */
package com.ls.instagram.domain;

/**
 * A comment on a media item.
 */
public class Comment {

    private long id;
    private long createdTime;
    private String text;
    private BaseUser user;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public BaseUser getUser() {
        return user;
    }

    public void setUser(BaseUser user) {
        this.user = user;
    }
}
