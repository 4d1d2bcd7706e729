/*
 * Time span with its calendar days, worked out once in the constructor: the dates between start
 * and end, then EpgDay objects built from those dates.
 */
package com.garrilin.streannott.epg.model;

import com.garrilin.streannott.epg.EpgUtil;
import com.garrilin.streannott.util.DateTimeParser;

import java.util.Date;
import java.util.List;

public class EpgRange {
    private long startTime;
    private long endTime;
    private List<EpgDay> days;
    private List<Date> daysAsDates;

    public EpgRange(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;

        // Dates come first because createEpgDays builds the days from this list.
        this.daysAsDates = DateTimeParser.getDatesInInterval(new Date(startTime), new Date(endTime));
        this.days = EpgUtil.createEpgDays(daysAsDates);
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Changes only the start; days and daysAsDates keep the values computed in the constructor.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public List<EpgDay> getDays() {
        return days;
    }

    public void setDays(List<EpgDay> days) {
        this.days = days;
    }

    public List<Date> getDaysAsDates() {
        return daysAsDates;
    }

    public void setDaysAsDates(List<Date> daysAsDates) {
        this.daysAsDates = daysAsDates;
    }
}
