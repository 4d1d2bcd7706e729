package com.garrilin.streannott.alarms;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * A day of the week on which the alarm rings. Its text is the English day name the days list translates.
 */
public enum Day {
    /**
     * The declaration order is the week order of getAll() and of AlarmDTO's TreeSet. Reordering
     * the constants changes both.
     */
    MONDAY("Monday", Calendar.MONDAY),
    TUESDAY("Tuesday", Calendar.TUESDAY),
    WEDNESDAY("Wednesday", Calendar.WEDNESDAY),
    THURSDAY("Thursday", Calendar.THURSDAY),
    FRIDAY("Friday", Calendar.FRIDAY),
    SATURDAY("Saturday", Calendar.SATURDAY),
    SUNDAY("Sunday", Calendar.SUNDAY);

    private final String title;
    private final int calendarDay;

    Day(String title, int calendarDay) {
        this.title = title;
        this.calendarDay = calendarDay;
    }

    /** @return the days of the week, Monday first */
    public static List<Day> getAll() {
        return Arrays.asList(values());
    }

    /** @param calendarDay a {@link Calendar#DAY_OF_WEEK} value */
    public static Day mapToDay(int calendarDay) {
        for (Day day : values()) {
            if (day.calendarDay == calendarDay) {
                return day;
            }
        }
        // Only the seven Calendar day constants map to a day. Any other value, such as 0, throws.
        throw new IllegalArgumentException("Not a day of the week: " + calendarDay);
    }

    @Override
    public String toString() {
        // The English title, not the constant name, is what any text display of a day shows.
        return title;
    }
}
