/*
 * Tests two parts of the alarms code under Robolectric. First, Day.mapToDay must turn each
 * Calendar weekday constant into the Day at the same index of Day.getAll, and getAll must cover
 * the whole enum. Second, a DaysAdapter is driven as a RecyclerView would drive it: rows are
 * created and bound, then clicked, and each set passed to the change listener is recorded.
 */
package com.garrilin.streannott.alarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garrilin.streannott.R;

import com.garrilin.streannott.application.TestAppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppController.class)
public class DayTest {

    /** The alarm rings on the day the calendar says it is: every Calendar day maps to its own Day. */
    @Test
    public void calendarDaysMapToTheirDays() {
        // Ordered Monday to Sunday because the loop checks index i of this array against index i
        // of Day.getAll.
        int[] calendarDays = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
                Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};
        for (int i = 0; i < calendarDays.length; i++) {
            assertEquals(Day.getAll().get(i), Day.mapToDay(calendarDays[i]));
        }
        // Compared as sets, so this checks only that every constant appears, not the order or
        // duplicates.
        assertEquals(EnumSet.allOf(Day.class), new HashSet<>(Day.getAll()));
        // Zero is below every Calendar weekday constant, so it must be refused.
        assertThrows(IllegalArgumentException.class, () -> Day.mapToDay(0));
    }

    /** The repeat-days list: each day in the user's language, and a tap adds or removes it from the alarm's days. */
    @Test
    public void daysListTogglesTheAlarmDays() {
        Application app = RuntimeEnvironment.getApplication();
        // Friday starts selected, so its row shows the check icon until it is clicked.
        List<Day> selected = new ArrayList<>(Collections.singletonList(Day.FRIDAY));
        List<Set<Day>> changes = new ArrayList<>();
        // The listener stores a copy of each set, so a later change cannot alter an earlier
        // snapshot.
        DaysAdapter adapter = new DaysAdapter(app, Day.getAll(), selected, Color.BLACK,
                days -> changes.add(new HashSet<>(days)));
        FrameLayout parent = new FrameLayout(app);

        DaysAdapter.ViewHolder sunday = adapter.onCreateViewHolder(parent, 0);
        // Index 6 is Sunday in getAll order; index 4 on the Friday row is Friday.
        adapter.onBindViewHolder(sunday, 6);
        assertEquals(app.getString(R.string.every) + app.getString(R.string.sunday),
                ((TextView) sunday.itemView.findViewById(R.id.day_tv)).getText().toString());
        DaysAdapter.ViewHolder friday = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(friday, 4);
        assertEquals(View.VISIBLE, friday.itemView.findViewById(R.id.day_iv).getVisibility());

        sunday.itemView.findViewById(R.id.day_item_wrapper).performClick();
        // A click on an unselected day adds it: {FRIDAY} becomes {FRIDAY, SUNDAY}.
        assertEquals(new HashSet<>(Arrays.asList(Day.FRIDAY, Day.SUNDAY)), changes.get(0));
        friday.itemView.findViewById(R.id.day_item_wrapper).performClick();
        // A click on a selected day removes it, leaving {SUNDAY} and hiding Friday's icon.
        assertEquals(Collections.singleton(Day.SUNDAY), changes.get(1));
        assertEquals(View.GONE, friday.itemView.findViewById(R.id.day_iv).getVisibility());
    }
}
