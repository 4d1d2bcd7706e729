/*
 * Holds an id, a title and a receive time in epoch milliseconds, plus a factory that builds a
 * fixed sample.
 */
package com.garrilin.streannott.model.misc;

import java.util.Calendar;

public class RokuLoginIntentData {
    private String id;
    private String title;
    private long timeRecieved;

    public RokuLoginIntentData(String id, String title, long timeRecieved) {
        this.id = id;
        this.title = title;
        this.timeRecieved = timeRecieved;
    }

    public String getId() {
        return id;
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

    public long getTimeRecieved() {
        return timeRecieved;
    }

    public void setTimeRecieved(long timeRecieved) {
        this.timeRecieved = timeRecieved;
    }

    /**
     * creates sample intent data stamped with the current time
     */
    public static RokuLoginIntentData getTestIntentData() {
        // The nested getTime calls give the current epoch milliseconds, so each call gets a fresh
        // timestamp while the id and title stay fixed.
        return new RokuLoginIntentData("60b6162be4b0b9279c253fba", "Did you login with x", Calendar.getInstance().getTime().getTime());
    }
}
