/*
 * Holds the current user and three lists of people at the resort for the profile screens. All four
 * are final and are created once, so callers change them in place through the getters.
 */
package com.ls.requests.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * What the profile screens show: the user, and who is at the resort today (everyone, friends,
 * pros).
 */
public class ProfileDataVO {

    private final PeopleVO currentUser = new PeopleVO();
    private final List<PeopleVO> resortAllList = new ArrayList<PeopleVO>();
    private final List<PeopleVO> resortFriendList = new ArrayList<PeopleVO>();
    private final List<PeopleVO> resortProList = new ArrayList<PeopleVO>();

    public PeopleVO getCurrentUser() {
        return currentUser;
    }

    public List<PeopleVO> getResortAllList() {
        return resortAllList;
    }

    public List<PeopleVO> getResortFriendList() {
        return resortFriendList;
    }

    public List<PeopleVO> getResortProList() {
        return resortProList;
    }

    /**
     * Empties the three lists in place and resets the user through its own clear, so code that
     * still holds these references sees the empty state.
     */
    public void clear() {
        resortAllList.clear();
        resortFriendList.clear();
        resortProList.clear();
        currentUser.clear();
    }
}
