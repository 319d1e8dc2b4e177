/*
 * Names one group of people and holds its members for the who's here list.
 */
package com.ls.requests.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of people in the who's here list: its title and members.
 */
public class PeopleTypeVO {

    private String peopleType;
    /**
     * Made once and has no setter; callers fill it through getAllPeople, which returns this live
     * list.
     */
    private List<PeopleVO> allPeople = new ArrayList<PeopleVO>();

    public String getPeopleType() {
        return peopleType;
    }

    public void setPeopleType(String peopleType) {
        this.peopleType = peopleType;
    }

    public List<PeopleVO> getAllPeople() {
        return allPeople;
    }
}
