/*
 * Exercises EpgUtil's helpers and EpgDaysAdapter. It covers building the day selector, filling a
 * channel row with gaps over the guide's range, cutting programs to the range and to overlaps,
 * pulling upcoming end times for the player, and rounding to half-hour slots. Times come from
 * today(), a local hour and minute on today's date, so expectations follow the machine's default
 * time zone. Programs are passed in mixed order, and assertSame checks show that createRow returns
 * and edits the given EpgProgram objects.
 */
package com.garrilin.streannott.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.epg.adapter.EpgDaysAdapter;
import com.garrilin.streannott.epg.model.EpgDay;
import com.garrilin.streannott.epg.model.EpgProgram;
import com.garrilin.streannott.epg.model.EpgTimeline;

import com.garrilin.streannott.application.TestAppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppController.class)
public class EpgUtilTest {

    private static final long MIN = TimeUnit.MINUTES.toMillis(1);
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    /**
     * Uses the default Calendar, so the result is today's date in the default zone at hour:minute,
     * with seconds and milliseconds zeroed so it compares exactly with slot boundaries.
     */
    private static long today(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static EpgProgram program(String title, long start, long end) {
        return new EpgProgram("ch1", title, "about " + title, start, end);
    }

    /** The day selector: today is selected, and picking another day moves the selection there (EpgDaysAdapter). */
    @Test
    public void daySelectorStartsOnTodayAndMovesTheSelection() {
        long now = System.currentTimeMillis();
        // Yesterday, today and tomorrow: only the middle entry is today, so it is the one
        // selected, and each position equals its list index.
        List<EpgDay> days = EpgUtil.createEpgDays(Arrays.asList(new Date(now - DAY), new Date(now), new Date(now + DAY)));
        assertEquals(3, days.size());
        assertFalse(days.get(0).isSelected());
        assertTrue(days.get(1).isSelected());
        assertEquals(2, days.get(2).getPosition());
        assertFalse(days.get(0).getTitle().equals(days.get(1).getTitle()));

        EpgDay[] clicked = new EpgDay[2];
        EpgDaysAdapter adapter = new EpgDaysAdapter(days, (oldDay, newDay) -> {
            clicked[0] = oldDay;
            clicked[1] = newDay;
        });
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        // Binds position 2, a day that is not selected, so its underline is hidden.
        adapter.onBindViewHolder((EpgDaysAdapter.ViewHolder) holder, 2);
        assertEquals(days.get(2).getTitle(), ((TextView) holder.itemView.findViewById(R.id.item_day_name)).getText().toString());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.item_day_underline).getVisibility());

        ((LinearLayout) holder.itemView.findViewById(R.id.item_epg_frame)).performClick();
        assertSame(days.get(1), clicked[0]);
        assertSame(days.get(2), clicked[1]);
        adapter.updateSelected(clicked[0], clicked[1]);
        assertFalse(days.get(1).isSelected());
        assertTrue(days.get(2).isSelected());
    }

    /** A guide whose days do not hold today starts on its first day, so the selector always has a selection. */
    @Test
    public void rangeWithoutTodaySelectsItsFirstDay() {
        long now = System.currentTimeMillis();
        // Both days are after today and none matches, so index 0 becomes the selection; the
        // adapter also works with a null listener.
        List<EpgDay> days = EpgUtil.createEpgDays(Arrays.asList(new Date(now + 2 * DAY), new Date(now + 3 * DAY)));
        assertTrue(days.get(0).isSelected());
        assertFalse(days.get(1).isSelected());
        assertSame(days.get(0), new EpgDaysAdapter(days, null).getSelected());
    }

    /** Each row runs from the guide's start to its end: gaps before, between and after, in air-time order. */
    @Test
    public void rowFillsHolesWithGapsInAirTimeOrder() {
        long start = today(10, 0);
        long end = today(13, 0);
        EpgProgram news = program("news", today(11, 0), today(11, 30));
        EpgProgram film = program("film", today(10, 15), today(10, 45));

        // news is passed before film, but the row comes out sorted by start time.
        List<EpgProgram> row = EpgUtil.createRow("ch1", Arrays.asList(news, film), start, end);

        // Gap 10:00–10:15, film, gap 10:45–11:00, news, then gap 11:30–13:00.
        assertEquals(5, row.size());
        long[][] spans = {{start, today(10, 15)}, {today(10, 15), today(10, 45)}, {today(10, 45), today(11, 0)},
                {today(11, 0), today(11, 30)}, {today(11, 30), end}};
        boolean[] gaps = {true, false, true, false, true};
        for (int i = 0; i < row.size(); i++) {
            assertEquals("start " + i, spans[i][0], row.get(i).getStartTime());
            assertEquals("end " + i, spans[i][1], row.get(i).getEndTime());
            assertEquals("gap " + i, gaps[i], row.get(i).isGap());
            assertEquals("ch1", row.get(i).getChannelId());
        }
        assertSame(film, row.get(1));
        assertSame(news, row.get(3));
        // Dropping the gaps keeps the remaining programs in air-time order.
        assertEquals(Arrays.asList(film, news), EpgUtil.getProgramsWithoutFiller(row));
    }

    /**
     * Programs are cut to the guide and to the program before them; what lies outside the guide is left out, and
     * the cut program still knows its real air times.
     */
    @Test
    public void rowCutsProgramsToTheRangeAndToOverlaps() {
        long start = today(10, 0);
        long end = today(12, 0);
        EpgProgram before = program("before", today(8, 0), today(9, 0));
        EpgProgram running = program("running", today(9, 30), today(10, 30));
        EpgProgram overlapping = program("overlapping", today(10, 20), today(11, 0));
        EpgProgram hidden = program("hidden", today(10, 40), today(10, 50));
        EpgProgram late = program("late", today(11, 30), today(13, 0));
        EpgProgram after = program("after", today(12, 0), today(12, 30));

        List<EpgProgram> row = EpgUtil.createRow("ch1",
                Arrays.asList(after, late, hidden, overlapping, running, before), start, end);

        // before (8–9) and after (12–12:30) lie outside 10–12 and are left out. overlapping is cut
        // to 10:30–11:00, which covers all of hidden (10:40–10:50), so hidden is left out too.
        // That leaves running (10:00–10:30), overlapping, a gap from 11:00 to 11:30, and late cut
        // to end at 12:00.
        assertEquals(4, row.size());
        assertSame(running, row.get(0));
        assertEquals(start, running.getStartTime());
        // The start time is the cut one, while getActualStartTime keeps the real 9:30.
        assertEquals(today(9, 30), running.getActualStartTime());
        assertSame(overlapping, row.get(1));
        assertEquals(today(10, 30), overlapping.getStartTime());
        assertEquals(today(11, 0), overlapping.getEndTime());
        assertTrue(row.get(2).isGap());
        assertSame(late, row.get(3));
        assertEquals(end, late.getEndTime());
        assertEquals(today(13, 0), late.getActualEndTime());
        // Every entry starts exactly where the previous one ends, so a row has no holes and no
        // overlaps.
        for (int i = 1; i < row.size(); i++) {
            assertEquals(row.get(i - 1).getEndTime(), row.get(i).getStartTime());
        }
    }

    /** A channel without programs is one gap over the whole guide. */
    @Test
    public void channelWithoutProgramsIsOneGap() {
        List<EpgProgram> row = EpgUtil.createRow("ch2", new ArrayList<>(), today(10, 0), today(11, 0));
        assertEquals(1, row.size());
        assertTrue(row.get(0).isGap());
        // A gap has no title, and it spans the whole 60 minutes.
        assertNull(row.get(0).getTitle());
        assertEquals(today(11, 0) - today(10, 0), row.get(0).getEndTime() - row.get(0).getStartTime());
    }

    /** The player gets the ends of the program on air and the next ones, at most n; ended ones and gaps are skipped. */
    @Test
    public void endDatesStartAtTheProgramOnAir() {
        long now = System.currentTimeMillis();
        // The row holds ended, on air, a gap from +10 to +20, next, later, and a trailing gap up
        // to +90.
        List<EpgProgram> row = EpgUtil.createRow("ch1", Arrays.asList(
                program("ended", now - 60 * MIN, now - 30 * MIN),
                program("on air", now - 10 * MIN, now + 10 * MIN),
                program("next", now + 20 * MIN, now + 40 * MIN),
                program("later", now + 40 * MIN, now + 60 * MIN)), now - 60 * MIN, now + 90 * MIN);

        // With n = 2, counting starts at the program on air: its end (+10) and next's end (+40).
        // ended is skipped because its end is already past, and the gaps were removed by
        // getProgramsWithoutFiller.
        List<Long> ends = EpgUtil.extractNEndDatesFromPrograms(EpgUtil.getProgramsWithoutFiller(row), 2);

        assertEquals(Arrays.asList(now + 10 * MIN, now + 40 * MIN), ends);
    }

    /** The timeline has a mark every half hour from the guide's start; slots are whole half hours. */
    @Test
    public void timelineMarksEveryHalfHourOfTheRange() {
        // slotStart rounds down to the half hour (9:47 becomes 9:30). slotEnd rounds up (10:31
        // becomes 11:00) and keeps an exact boundary (11:00 stays 11:00).
        long start = EpgUtil.slotStart(today(9, 47));
        assertEquals(today(9, 30), start);
        assertEquals(today(11, 0), EpgUtil.slotEnd(today(10, 31)));
        assertEquals(today(11, 0), EpgUtil.slotEnd(today(11, 0)));

        // From 9:30 to 11:00 there are three marks, 9:30, 10:00 and 10:30; the end itself gets no
        // mark. getTime and getTimeInstance both return the mark's milliseconds.
        List<EpgTimeline> timeline = EpgUtil.createTimeline(start, today(11, 0));
        assertEquals(3, timeline.size());
        assertEquals(today(9, 30), timeline.get(0).getTime());
        assertEquals(today(10, 30), (long) timeline.get(2).getTimeInstance());
    }
}
