/*
 * Carries one scheduled event's details plus two flags marking whether it opens or closes its
 * month in a list. It implements Serializable, so it can travel whole in Bundle or Intent extras.
 */
package com.garrilin.streannott.events.model;

import java.io.Serializable;

/**
 * An event of the events schedule, with its place in the month list (first/last event of its month).
 */
public class ScheduledEvent implements Serializable {

    private String id;
    private String title;
    private String description;
    private String image;
    private String location;
    private long startDate;
    private long endDate;
    /**
     * Both month flags start false and change only through their setters; nothing here derives
     * them from the dates.
     */
    private boolean firstEventInMonth;
    private boolean lastEventInMonth;

    /**
     * Leaves every field null, zero or false until the setters fill it.
     */
    public ScheduledEvent() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * startDate and endDate are plain longs; no unit or ordering between them is enforced here.
     */
    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public boolean isFirstEventInMonth() {
        return firstEventInMonth;
    }

    public void setFirstEventInMonth(boolean firstEventInMonth) {
        this.firstEventInMonth = firstEventInMonth;
    }

    public void setLastEventInMonth(boolean lastEventInMonth) {
        this.lastEventInMonth = lastEventInMonth;
    }
}
