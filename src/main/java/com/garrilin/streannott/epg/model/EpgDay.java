/*
 * Holds a day of the selector; everything is fixed at construction except the selected flag, which
 * can be flipped in place.
 */
package com.garrilin.streannott.epg.model;

import java.util.Date;

/**
 * A day of the EPG's day selector.
 */
public class EpgDay {

    private final Date date;
    private final int position;
    private final String title;
    private boolean selected;

    public EpgDay(Date date, int position, String title, boolean selected) {
        // The Date reference is stored as given, so changing that Date elsewhere also changes this
        // day.
        this.date = date;
        this.position = position;
        this.title = title;
        this.selected = selected;
    }

    public Date getDate() {
        return date;
    }

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
