/*
 * Holds the current weather, the road report and the forecast periods of the additional weather
 * report. Scalar fields have plain setters, while roads and forecasts are created empty and filled
 * by adding to the lists the getters return. The icon getter turns the stored icon name into an
 * absolute address through IconUrls.
 */
package com.ls.skiresort.domain.report.mammoth;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The weather part of the additional weather report, with its roads and forecast.
 */
public class Conditions {

    /**
     * date and roadsUpdate are separate timestamps: one for the conditions, one for the road
     * report.
     */
    private Date date;
    /**
     * Temperatures are kept as text as set, so formatting and units are left to the caller.
     */
    private String tempuratureF;
    private String tempuraturePMF;
    private String windDescription;
    private String currentConditionName;
    private String currentConditionIcon;
    private Date roadsUpdate;
    private String roadsMessage;
    /**
     * No setters exist for the lists, so the same instances last for the object's lifetime and are
     * never null.
     */
    private List<Road> roads = new ArrayList<Road>();
    private List<ForecastMammoth> forecasts = new ArrayList<ForecastMammoth>();

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getTempuratureF() {
        return tempuratureF;
    }

    public void setTempuratureF(String tempuratureF) {
        this.tempuratureF = tempuratureF;
    }

    public String getTempuraturePMF() {
        return tempuraturePMF;
    }

    public void setTempuraturePMF(String tempuraturePMF) {
        this.tempuraturePMF = tempuraturePMF;
    }

    public String getWindDescription() {
        return windDescription;
    }

    public void setWindDescription(String windDescription) {
        this.windDescription = windDescription;
    }

    public String getCurrentConditionName() {
        return currentConditionName;
    }

    public void setCurrentConditionName(String currentConditionName) {
        this.currentConditionName = currentConditionName;
    }

    public String getCurrentConditionIcon() {
        return currentConditionIcon;
    }

    public void setCurrentConditionIcon(String currentConditionIcon) {
        this.currentConditionIcon = currentConditionIcon;
    }

    public Date getRoadsUpdate() {
        return roadsUpdate;
    }

    public void setRoadsUpdate(Date roadsUpdate) {
        this.roadsUpdate = roadsUpdate;
    }

    public String getRoadsMessage() {
        return roadsMessage;
    }

    public void setRoadsMessage(String roadsMessage) {
        this.roadsMessage = roadsMessage;
    }

    public List<Road> getRoads() {
        return roads;
    }

    public List<ForecastMammoth> getForecasts() {
        return forecasts;
    }

    /**
     * Resolved on each call against the additional weather report address in the current profile,
     * so the result follows whatever profile Model holds at that moment; a null or empty icon
     * comes back unchanged.
     */
    public String getCurrentConditionIconFull() {
        return IconUrls.full(currentConditionIcon);
    }
}
