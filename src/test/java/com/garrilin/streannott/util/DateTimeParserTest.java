/*
 * Checks DateTimeParser's fixed-pattern formatting, its calendar-day comparisons and its duration
 * arithmetic. Both depend on the default time zone and locale, so @Before pins those to New York
 * and US English, and @After puts back the values it saved. Times are built by at(), which parses
 * local wall-clock times in the same zone, so an expected string can repeat the input time.
 */
package com.garrilin.streannott.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DateTimeParserTest {

    private TimeZone zone;
    private Locale locale;

    @Before
    public void fixZoneAndLanguage() {
        zone = TimeZone.getDefault();
        locale = Locale.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        Locale.setDefault(Locale.US);
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    private static long at(String dateTime) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(dateTime).getTime();
    }

    @Test
    public void formatsInTheDeviceZoneAndTheAppLanguage() throws Exception {
        long t = at("2021-03-05 21:07");
        // The three formats shown are a 24-hour time, a 12-hour time with a zero-padded hour and
        // AM/PM, and a day-first date.
        assertEquals("21:07", DateTimeParser.parseStartTimeHHmm(t));
        assertEquals("09:07 PM", DateTimeParser.parseStartTimeHHmmAMPM(t));
        assertEquals("2021-03-05 09:07 PM", DateTimeParser.parseStartTimeyyyyMMddHHmmAMPM(t));
        assertEquals("05/03/2021", DateTimeParser.parseStartTimeddMMyyyy(t));
        assertEquals("Friday, March 05", DateTimeParser.parseStartTimeEEEEMMMMdd(t));
        // events carry their dates as doubles
        assertEquals("3/5", DateTimeParser.parseStartTimemd((double) t));
        assertEquals("Mar 5, 2021", DateTimeParser.parseStartTimeMMMdYYYY((double) t));
        // the week-based year must not leak in: Dec 31 2024 lies in week 1 of 2025
        assertEquals("Dec 31, 2024", DateTimeParser.parseStartTimeMMMdYYYY((double) at("2024-12-31 10:00")));
        // The yyyy formatter also gives the calendar year for that last-day-of-year instant.
        assertEquals("2024", DateTimeParser.parseStartTimeyyyy(at("2024-12-31 10:00")));

        // The month name follows the default locale at call time, so switching to Spanish changes
        // it. @After restores the locale.
        Locale.setDefault(new Locale("es"));
        assertEquals("marzo", DateTimeParser.parseStartTimeMMMM((double) t));
    }

    @Test
    public void daysAreCalendarDaysOfTheDeviceZone() throws Exception {
        assertTrue(DateTimeParser.isSameDay(at("2021-03-05 00:00"), at("2021-03-05 23:59")));
        assertFalse(DateTimeParser.isSameDay(at("2021-03-05 23:59"), at("2021-03-06 00:00")));
        // The same month and day in different years is not the same day.
        assertFalse(DateTimeParser.isSameDay(at("2020-03-05 12:00"), at("2021-03-05 12:00")));

        // From 21:00 on the 5th to 01:00 on the 8th, the result is the 5th, 6th, 7th and 8th, four
        // entries, each at local midnight.
        List<Date> days = DateTimeParser.getDatesInInterval(new Date(at("2021-03-05 21:00")), new Date(at("2021-03-08 01:00")));
        assertEquals(4, days.size());
        assertEquals(at("2021-03-05 00:00"), days.get(0).getTime());
        assertEquals(at("2021-03-08 00:00"), days.get(3).getTime());
        // over the spring clock change (Mar 14 2021) every entry is still a midnight
        days = DateTimeParser.getDatesInInterval(new Date(at("2021-03-13 12:00")), new Date(at("2021-03-15 12:00")));
        assertEquals(at("2021-03-15 00:00"), days.get(2).getTime());
        // An interval inside one day yields a single entry.
        assertEquals(1, DateTimeParser.getDatesInInterval(new Date(at("2021-03-05 10:00")), new Date(at("2021-03-05 11:00"))).size());
    }

    @Test
    public void durations() throws Exception {
        // hours(6) is 6 × 3,600,000 = 21,600,000 ms. A null hour count gives 0 instead of
        // throwing.
        assertEquals(6 * 3600_000L, DateTimeParser.hours(6));
        assertEquals(48 * 3600_000L, DateTimeParser.milisecondsFromHours(48L));
        assertEquals(0L, DateTimeParser.milisecondsFromHours(null));
        assertEquals(7 * 24 * 3600L, DateTimeParser.getTimeDifferenceInSeconds(new Date(at("2021-03-01 10:00")), new Date(at("2021-03-08 10:00"))));
        // The difference is end minus start, so an end one minute before the start gives −60.
        assertEquals(-60L, DateTimeParser.getTimeDifferenceInSeconds(new Date(at("2021-03-01 10:01")), new Date(at("2021-03-01 10:00"))));
    }
}
