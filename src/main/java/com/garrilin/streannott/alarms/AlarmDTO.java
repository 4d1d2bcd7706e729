package com.garrilin.streannott.alarms;

import com.garrilin.streannott.model.reseller.FeaturedContentDTO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The alarm clock: when it rings (time of day and days of the week) and the station it plays; no station means a
 * random one. A new alarm starts at the current time, as the time picker does.
 */
public class AlarmDTO {

    private int hour;
    private int minute;
    /**
     * TreeSet keeps the days in enum order, Monday first, and holds each day once.
     */
    private Set<Day> days = new TreeSet<>();
    private FeaturedContentDTO station;

    public AlarmDTO() {
        Calendar now = Calendar.getInstance();
        // Hour is on the 24-hour clock (0-23) and minute is 0-59, as the picker uses.
        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    /** @return the days the alarm rings on, in week order */
    public Set<Day> getDays() {
        // The alarm's own set, so changes made through it change the alarm.
        return days;
    }

    public void setDays(Set<Day> days) {
        // Copied into a TreeSet, so order and uniqueness hold whatever set is passed. A null set
        // throws.
        this.days = new TreeSet<>(days);
    }

    /** @return the days the alarm rings on as a list the days picker can change */
    public List<Day> getDaysAsNames() {
        // A copy: changes to the list reach the alarm only through setDays.
        return new ArrayList<>(days);
    }

    public FeaturedContentDTO getStation() {
        return station;
    }

    public void setStation(FeaturedContentDTO station) {
        this.station = station;
    }
}
