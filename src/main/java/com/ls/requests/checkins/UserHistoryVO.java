/*
 * A plain holder of one check-in: the user's Facebook id, the resort id and when it was created,
 * with no checks on any value.
 */
package com.ls.requests.checkins;

import java.util.Date;

/**
 * A user's check-in at a resort on a day.
 */
public class UserHistoryVO {

    private long facebookId;
    private long resortId;
    private Date createdAt;

    public long getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(long facebookId) {
        this.facebookId = facebookId;
    }

    public long getResortId() {
        return resortId;
    }

    public void setResortId(long resortId) {
        this.resortId = resortId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    /**
     * The caller's Date object is kept as it is, so changing it later also changes this record.
     */
    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }
}
