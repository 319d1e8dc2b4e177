/*
 * Collects the lifts, trails and defined areas of one map in three lists, and holds the totals
 * reported with them. The lists are public and final, so calls to add and direct access through
 * the fields or getters all change the same list objects. The totals are only written here,
 * through their setters.
 */
package com.ls.skiresort.domain.map;

import java.util.ArrayList;
import java.util.List;

/**
 * One map's lifts, trails and defined areas, with the totals its feed reports.
 */
public class ResortMap {

    /**
     * These list instances never change. getLifts and getTrails return these same lists, so a
     * caller's edits show up here.
     */
    public final List<Lift> lifts = new ArrayList<Lift>();
    public final List<Trail> trails = new ArrayList<Trail>();
    public final List<DefinedAreaVO> definedAreas = new ArrayList<DefinedAreaVO>();

    private Integer reportPalSubCat;
    /**
     * The lift and trail totals are Integer, so an unset value stays null. parksTotal and
     * parksTotalOpen are int and read 0 until set.
     */
    private Integer liftTotal;
    private Integer liftTotalOpen;
    private Integer trailsTotal;
    private Integer trailsTotalOpen;
    private int parksTotal;
    private int parksTotalOpen;

    public List<Lift> getLifts() {
        return lifts;
    }

    public List<Trail> getTrails() {
        return trails;
    }

    public void add(Lift theLift) {
        lifts.add(theLift);
    }

    public void add(Trail theTrail) {
        trails.add(theTrail);
    }

    public void add(DefinedAreaVO theArea) {
        definedAreas.add(theArea);
    }

    /**
     * 0 when the feed gave none.
     */
    public int getReportPalSubCat() {
        return reportPalSubCat == null ? 0 : reportPalSubCat;
    }

    public void setReportPalSubCat(Integer reportPalSubCat) {
        this.reportPalSubCat = reportPalSubCat;
    }

    public void setLiftTotal(Integer liftTotal) {
        this.liftTotal = liftTotal;
    }

    public void setLiftTotalOpen(Integer liftTotalOpen) {
        this.liftTotalOpen = liftTotalOpen;
    }

    public void setTrailsTotal(Integer trailsTotal) {
        this.trailsTotal = trailsTotal;
    }

    public void setTrailsTotalOpen(Integer trailsTotalOpen) {
        this.trailsTotalOpen = trailsTotalOpen;
    }

    public void setParksTotal(int parksTotal) {
        this.parksTotal = parksTotal;
    }

    public void setParksTotalOpen(int parksTotalOpen) {
        this.parksTotalOpen = parksTotalOpen;
    }
}
