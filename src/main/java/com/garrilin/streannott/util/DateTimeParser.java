/*
 * Formats epoch milliseconds with fixed patterns, handles hour and millisecond conversions, and
 * compares or lists calendar days. Every date method uses the default time zone and Locale through
 * SimpleDateFormat or Calendar. The double overloads cast to long and call the long version.
 */
package com.garrilin.streannott.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Times as the app shows them. Every parseStartTime* takes epoch milliseconds and formats them in the device's
 * time zone and the app's current language; the method name is the pattern.
 */
public class DateTimeParser {

    /**
     * A new SimpleDateFormat is built on each call, so no formatter state is shared between
     * callers.
     */
    private static String format(String pattern, long timeMillis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    public static String parseStartTimeHHmm(long timeMillis) {
        return format("HH:mm", timeMillis);
    }

    public static String parseStartTimeHHmmAMPM(long timeMillis) {
        // "hh" is a 12-hour clock from 01 to 12 with an am/pm marker; 13:05 gives "01:05 PM" in an
        // English locale.
        return format("hh:mm a", timeMillis);
    }

    public static String parseStartTimeEEEMMMdd(long timeMillis) {
        return format("EEE, MMM dd", timeMillis);
    }

    public static String parseStartTimeEEEEMMMMdd(long timeMillis) {
        return format("EEEE, MMMM dd", timeMillis);
    }

    public static String parseStartTimeMMMM(long timeMillis) {
        return format("MMMM", timeMillis);
    }

    /**
     * The cast truncates toward zero, so 1.9 ms becomes 1 ms.
     */
    public static String parseStartTimeMMMM(double timeMillis) {
        return parseStartTimeMMMM((long) timeMillis);
    }

    public static String parseStartTimeMMMd(long timeMillis) {
        return format("MMM d", timeMillis);
    }

    public static String parseStartTimeMMMdyyyy(long timeMillis) {
        return format("MMM d, yyyy", timeMillis);
    }

    /**
     * Despite the upper-case YYYY in its name, this uses the calendar-year pattern "yyyy" through
     * the method above.
     */
    public static String parseStartTimeMMMdYYYY(long timeMillis) {
        return parseStartTimeMMMdyyyy(timeMillis);
    }

    public static String parseStartTimeMMMdYYYY(double timeMillis) {
        return parseStartTimeMMMdyyyy((long) timeMillis);
    }

    /**
     * "M/d" does not pad, so 5 March gives "3/5".
     */
    public static String parseStartTimemd(long timeMillis) {
        return format("M/d", timeMillis);
    }

    public static String parseStartTimemd(double timeMillis) {
        return parseStartTimemd((long) timeMillis);
    }

    public static String parseStartTimeyyyy(long timeMillis) {
        return format("yyyy", timeMillis);
    }

    public static String parseStartTimeddMMyyyy(long timeMillis) {
        return format("dd/MM/yyyy", timeMillis);
    }

    public static String parseStartTimeddMMyyyyHHmmAMPM(long timeMillis) {
        return format("dd/MM/yyyy hh:mm a", timeMillis);
    }

    public static String parseStartTimeyyyyMMdd(long timeMillis) {
        return format("yyyy-MM-dd", timeMillis);
    }

    public static String parseStartTimeyyyyMMddHHmm(long timeMillis) {
        return format("yyyy-MM-dd HH:mm", timeMillis);
    }

    public static String parseStartTimeyyyyMMddHHmmAMPM(long timeMillis) {
        return format("yyyy-MM-dd hh:mm a", timeMillis);
    }

    /** @return the hours in milliseconds */
    public static long hours(int hours) {
        // For example, hours(2) returns 7,200,000.
        return TimeUnit.HOURS.toMillis(hours);
    }

    /** @return the hours in milliseconds (0 when none are given) */
    public static long milisecondsFromHours(Long hours) {
        // A null argument gives 0 instead of a NullPointerException.
        return hours == null ? 0L : TimeUnit.HOURS.toMillis(hours);
    }

    public static boolean isSameDay(long firstMillis, long secondMillis) {
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(firstMillis);
        Calendar second = Calendar.getInstance();
        second.setTimeInMillis(secondMillis);
        // Two times only a minute apart, at 23:59 and 00:01, give false because their days of the
        // year differ.
        return first.get(Calendar.ERA) == second.get(Calendar.ERA)
                && first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /** @return how many whole seconds lie from the first date to the second (negative when the second is earlier) */
    public static long getTimeDifferenceInSeconds(Date from, Date to) {
        // The conversion truncates toward zero: 1,999 ms gives 1 and -1,999 ms gives -1.
        return TimeUnit.MILLISECONDS.toSeconds(to.getTime() - from.getTime());
    }

    /** @return the start (midnight) of each day from the start date's day to the end date's day, both included */
    public static List<Date> getDatesInInterval(Date startDate, Date endDate) {
        List<Date> dates = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        day.setTime(startDate);
        // Zeroing the time of day means each listed Date is a local midnight.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // A start of 1 March 18:00 and an end of 3 March 09:00 give 1, 2 and 3 March. An end
        // earlier than the start day's midnight gives an empty list.
        while (!day.getTime().after(endDate)) {
            dates.add(day.getTime());
            // Adding to DAY_OF_MONTH rolls over into the next month and year.
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }
}
