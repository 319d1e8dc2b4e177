/*
 * Holds the snow part of the additional weather report, every measure kept as text as set and the
 * per-location depths in an owned list. Scalars have setters; baseDepths is created empty and
 * filled through its getter.
 */
package com.ls.skiresort.domain.report.mammoth;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The snow part of the additional weather report.
 */
public class SnowReport {

    /**
     * Date of the snow report, separate from the date held by Conditions.
     */
    private Date date;
    /**
     * Primary and secondary surface descriptions, both free text.
     */
    private String surface;
    private String surfaceSecondary;
    private String baseDepthTotal;
    /**
     * The daily snowfall figure and a message that goes with it.
     */
    private String snowfallDaily;
    private String snowfallDailyMessage;
    /**
     * Storm and season totals as given, without parsing.
     */
    private String stormTotal;
    private String seasonTotal;
    /**
     * Snowfall over 24, 48 and 72 hours; each is set on its own, so nothing checks that a longer
     * window holds at least the shorter one.
     */
    private String snowfall24Hour;
    private String snowfall48Hour;
    private String snowfall72Hour;
    /**
     * Free report text.
     */
    private String reportText;
    /**
     * Has no setter, so the list instance is fixed and never null; callers add BaseLocation
     * entries to the list returned by getBaseDepths.
     */
    private List<BaseLocation> baseDepths = new ArrayList<BaseLocation>();

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getSurface() {
        return surface;
    }

    public void setSurface(String surface) {
        this.surface = surface;
    }

    public String getSurfaceSecondary() {
        return surfaceSecondary;
    }

    public void setSurfaceSecondary(String surfaceSecondary) {
        this.surfaceSecondary = surfaceSecondary;
    }

    public String getBaseDepthTotal() {
        return baseDepthTotal;
    }

    public void setBaseDepthTotal(String baseDepthTotal) {
        this.baseDepthTotal = baseDepthTotal;
    }

    public String getSnowfallDaily() {
        return snowfallDaily;
    }

    public void setSnowfallDaily(String snowfallDaily) {
        this.snowfallDaily = snowfallDaily;
    }

    public String getSnowfallDailyMessage() {
        return snowfallDailyMessage;
    }

    public void setSnowfallDailyMessage(String snowfallDailyMessage) {
        this.snowfallDailyMessage = snowfallDailyMessage;
    }

    public String getStormTotal() {
        return stormTotal;
    }

    public void setStormTotal(String stormTotal) {
        this.stormTotal = stormTotal;
    }

    public String getSeasonTotal() {
        return seasonTotal;
    }

    public void setSeasonTotal(String seasonTotal) {
        this.seasonTotal = seasonTotal;
    }

    public String getSnowfall24Hour() {
        return snowfall24Hour;
    }

    public void setSnowfall24Hour(String snowfall24Hour) {
        this.snowfall24Hour = snowfall24Hour;
    }

    public String getSnowfall48Hour() {
        return snowfall48Hour;
    }

    public void setSnowfall48Hour(String snowfall48Hour) {
        this.snowfall48Hour = snowfall48Hour;
    }

    public String getSnowfall72Hour() {
        return snowfall72Hour;
    }

    public void setSnowfall72Hour(String snowfall72Hour) {
        this.snowfall72Hour = snowfall72Hour;
    }

    public String getReportText() {
        return reportText;
    }

    public void setReportText(String reportText) {
        this.reportText = reportText;
    }

    public List<BaseLocation> getBaseDepths() {
        return baseDepths;
    }
}
