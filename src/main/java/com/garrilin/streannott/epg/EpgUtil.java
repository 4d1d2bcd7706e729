package com.garrilin.streannott.epg;

import com.garrilin.streannott.epg.model.EpgDay;
import com.garrilin.streannott.epg.model.EpgProgram;
import com.garrilin.streannott.epg.model.EpgTimeline;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Rules of the EPG guide: its days, its half-hour timeline, and the rows of programs, in which gaps fill the
 * time a channel has nothing on so that every row starts and ends with the timeline.
 */
public class EpgUtil {

    /** Length of one timeline slot. */
    public static final long SLOT = TimeUnit.MINUTES.toMillis(30);

    /**
     * One day tab per date, titled like "Mon 07". Today is selected; a range without today selects its first day.
     */
    public static List<EpgDay> createEpgDays(List<Date> dates) {
        List<EpgDay> days = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("EEE dd", Locale.getDefault());
        // Stays 0 when no date is today, so the first day is selected; an empty list gives no
        // days.
        int selected = 0;
        for (int i = 0; i < dates.size(); i++) {
            // Compares calendar days in the default time zone, not instants.
            if (isSameDay(dates.get(i).getTime(), System.currentTimeMillis())) {
                selected = i;
                break;
            }
        }
        for (int i = 0; i < dates.size(); i++) {
            days.add(new EpgDay(dates.get(i), i, format.format(dates.get(i)), i == selected));
        }
        return days;
    }

    public static List<EpgProgram> getProgramsWithoutFiller(List<EpgProgram> programs) {
        List<EpgProgram> result = new ArrayList<>();
        if (programs == null) {
            return result;
        }
        for (EpgProgram program : programs) {
            if (!program.isGap()) {
                result.add(program);
            }
        }
        return result;
    }

    /**
     * @return the end times of the first n programs that have not ended yet (the one on air and the next ones)
     */
    public static List<Long> extractNEndDatesFromPrograms(List<EpgProgram> programs, int n) {
        List<Long> endDates = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (EpgProgram program : programs) {
            // Checked before adding, so n <= 0 gives an empty list; the results keep the order of
            // the given list.
            if (endDates.size() >= n) {
                break;
            }
            // Strictly later: a program ending exactly now counts as ended.
            if (program.getActualEndTime() > now) {
                endDates.add(program.getActualEndTime());
            }
        }
        return endDates;
    }

    /** @return the start of the slot the time falls in */
    public static long slotStart(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Uses the default time zone's minutes. E.g. 10:47:12 gives 10:30:00.000 and 10:29 gives
        // 10:00.
        calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) < 30 ? 0 : 30);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** @return the end of the slot the time falls in (the time itself if it is a slot boundary) */
    public static long slotEnd(long time) {
        long start = slotStart(time);
        // E.g. 10:47 gives 11:00, while 10:30:00.000 stays 10:30.
        return start == time ? time : start + SLOT;
    }

    /** One mark per half hour from start (included) to end (excluded). */
    public static ArrayList<EpgTimeline> createTimeline(long start, long end) {
        ArrayList<EpgTimeline> timeline = new ArrayList<>();
        // E.g. 10:00 to 12:00 gives 10:00, 10:30, 11:00 and 11:30; start >= end gives none.
        for (long time = start; time < end; time += SLOT) {
            EpgTimeline mark = new EpgTimeline();
            mark.setTime(time);
            timeline.add(mark);
        }
        return timeline;
    }

    /**
     * Lays one channel's programs out on the guide from start to end: programs are put in order of air time and
     * cut to the range (and to the program before them where they overlap), programs outside the range are left
     * out, and gaps fill the time before, between and after them.
     */
    public static ArrayList<EpgProgram> createRow(String channelId, List<EpgProgram> programs, long start, long end) {
        // Sorts a copy, so the caller's list keeps its order; the program objects are shared, and
        // their shown span is changed below.
        List<EpgProgram> sorted = new ArrayList<>(programs);
        Collections.sort(sorted, new Comparator<EpgProgram>() {
            @Override
            public int compare(EpgProgram o1, EpgProgram o2) {
                return Long.compare(o1.getActualStartTime(), o2.getActualStartTime());
            }
        });

        ArrayList<EpgProgram> row = new ArrayList<>();
        long filledUntil = start;
        for (EpgProgram program : sorted) {
            // Clamping to filledUntil cuts the first program to the range start and any later one
            // to the program before it. E.g. filled to 10:30, a program 10:15-11:00 shows
            // 10:30-11:00.
            long programStart = Math.max(program.getActualStartTime(), filledUntil);
            long programEnd = Math.min(program.getActualEndTime(), end);
            // Drops programs wholly before filledUntil, starting at or after end, or with end <=
            // start.
            if (programEnd <= programStart) {
                continue;
            }
            if (programStart > filledUntil) {
                row.add(EpgProgram.gap(channelId, filledUntil, programStart));
            }
            program.setStartTime(programStart);
            program.setEndTime(programEnd);
            row.add(program);
            // filledUntil only grows, so the spans in the row stay in order and never overlap.
            filledUntil = programEnd;
        }
        if (filledUntil < end) {
            // A channel with no programs in range gets one gap over the whole range.
            row.add(EpgProgram.gap(channelId, filledUntil, end));
        }
        return row;
    }

    static boolean isSameDay(long first, long second) {
        Calendar one = Calendar.getInstance();
        one.setTimeInMillis(first);
        Calendar two = Calendar.getInstance();
        two.setTimeInMillis(second);
        return one.get(Calendar.YEAR) == two.get(Calendar.YEAR)
                && one.get(Calendar.DAY_OF_YEAR) == two.get(Calendar.DAY_OF_YEAR);
    }
}
