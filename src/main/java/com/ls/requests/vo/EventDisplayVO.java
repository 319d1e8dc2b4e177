/*
 * A plain holder of the text one event row shows. Only the time range is kept non-null; the other
 * fields hold whatever the setters were given.
 */
package com.ls.requests.vo;

/**
 * An event as its row shows it: title, time range, weekday, day of month and link.
 */
public class EventDisplayVO {

    private String event;
    /**
     * Starts as "" and the setter turns null into "", so getEventTime never returns null.
     */
    private String eventTime = "";
    private String day;
    private String date;
    private String url;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getEventTime() {
        return eventTime;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime == null ? "" : eventTime;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
