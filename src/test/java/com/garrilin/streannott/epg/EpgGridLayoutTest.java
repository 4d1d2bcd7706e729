/*
 * Lays out a real EPG grid inside a Robolectric activity. A horizontal timeline RecyclerView sits
 * above a vertical grid whose rows are horizontal RecyclerViews; GenericEpgAdapter builds the
 * rows, each backed by a ProgramsAdapter. EpgUtil.createRow builds the rows over a four-hour
 * guide, filling unprogrammed time with gaps, and EpgUtil.createTimeline builds the marks. A
 * single Subject carries the scroll state and the current time to every row. layout() must run
 * after each change, because nothing else measures or positions the views here.
 */
package com.garrilin.streannott.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilin.streannott.epg.model.EpgProgram;
import com.garrilin.streannott.epg.model.EpgTimeline;

import genericepg.duna.project.adapter.GenericEpgAdapter;
import genericepg.duna.project.adapter.GenericProgramsAdapter;
import genericepg.duna.project.adapter.GenericTimelineAdapter;
import genericepg.duna.project.model.BaseProgramModel;
import genericepg.duna.project.observable.Subject;
import genericepg.duna.project.utils.Utils;

import com.garrilin.streannott.application.TestAppController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The EPG grid as EpgCustomView wires it: a timeline of half hours and rows of programs laid out by air time, the
 * rows following the timeline through the Subject.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppController.class)
public class EpgGridLayoutTest {

    private static final long MIN = TimeUnit.MINUTES.toMillis(1);
    /**
     * Rounds a fixed instant down to a multiple of 30 minutes (x - x % step), so that program
     * edges fall on whole timeline slots.
     */
    private static final long START = 1_700_000_000_000L - 1_700_000_000_000L % (30 * MIN);

    private Activity activity;
    /**
     * Shared by the adapter and the tests; setState, setCurrentTime and resetAllObservers on it
     * reach every row.
     */
    private final Subject subject = new Subject();
    private RecyclerView grid;
    private RecyclerView timeline;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // ch1 relative to START: gap 0:00–0:30, news 0:30–1:00, film 1:00–3:00, then a gap up to
        // 4:00.
        ArrayList<EpgProgram> first = EpgUtil.createRow("ch1", Arrays.asList(
                new EpgProgram("ch1", "news", "", START + 30 * MIN, START + 60 * MIN),
                new EpgProgram("ch1", "film", "", START + 60 * MIN, START + 180 * MIN)), START, START + 240 * MIN);
        // ch2 has no programs, so its row is a single gap spanning all 240 minutes.
        ArrayList<EpgProgram> second = EpgUtil.createRow("ch2", new ArrayList<>(), START, START + 240 * MIN);
        ArrayList<ArrayList<EpgProgram>> rows = new ArrayList<>(Arrays.asList(first, second));

        timeline = new RecyclerView(activity);
        timeline.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        timeline.setAdapter(new TimelineAdapter(EpgUtil.createTimeline(START, START + 240 * MIN)));
        grid = new RecyclerView(activity);
        grid.setLayoutManager(new LinearLayoutManager(activity));
        // Each row's inner adapter is the test's ProgramsAdapter, built from that row's list.
        GenericEpgAdapter adapter = new GenericEpgAdapter(rows, null) {
            @Override
            public GenericProgramsAdapter programsCreator(ArrayList list, Subject subject) {
                return new ProgramsAdapter(list);
            }
        };
        grid.setAdapter(adapter);
        adapter.setSubject(subject);
        // The current time is the guide's start, so each row's first entry begins at the row's
        // left edge.
        subject.setCurrentTime(START);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // Fixed sizes of 800 wide, 60 tall for the timeline and 400 for the grid, 460 in all,
        // matching the exact measure in layout().
        root.addView(timeline, new ViewGroup.LayoutParams(800, 60));
        root.addView(grid, new ViewGroup.LayoutParams(800, 400));
        activity.setContentView(root);
        layout();
    }

    /**
     * Runs pending main-looper work, measures and lays out the content view at exactly 800 x 460,
     * then idles again so the RecyclerViews bind and position the children that this pass created.
     */
    private void layout() {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.findViewById(android.R.id.content);
        root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(460, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 800, 460);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView row(int index) {
        // Indexes visible children of the grid, so this is a screen position rather than an
        // adapter position.
        return (RecyclerView) grid.getChildAt(index);
    }

    private int px(long millis) {
        // The same millisecond-to-pixel conversion the library uses, so expected widths follow the
        // device density.
        return (int) Utils.convertMillisecondsToPx(millis, activity);
    }

    @Test
    public void programsAreAsWideAsTheirAirTimeOnTheTimelineScale() {
        // The first timeline mark's width is the unit for one half hour.
        int halfHour = timeline.getChildAt(0).getWidth();
        assertEquals(px(30 * MIN), halfHour);

        RecyclerView first = row(0);
        assertEquals(halfHour, first.getChildAt(0).getWidth());      // gap 0:00-0:30
        assertEquals(halfHour, first.getChildAt(1).getWidth());      // news 0:30-1:00
        assertEquals(4 * halfHour, first.getChildAt(2).getWidth());  // film 1:00-3:00
        assertEquals(first.getChildAt(1).getRight(), first.getChildAt(2).getLeft());
        // ch2's single gap covers 240 minutes, which is 8 half hours.
        assertEquals(8 * halfHour, row(1).getChildAt(0).getWidth()); // no programs: one gap
    }

    @Test
    public void rowsFollowTheTimelineAndResetToTheCurrentTime() {
        int left = row(0).getChildAt(0).getLeft();

        // A state of 40 shifts every row 40 px to the left together, as a timeline scroll would.
        subject.setState(40);
        layout();
        assertEquals(left - 40, row(0).getChildAt(0).getLeft());
        assertEquals(left - 40, row(1).getChildAt(0).getLeft());

        // a row only moves with the timeline: dragging it alone does nothing
        assertFalse(row(0).getLayoutManager().canScrollHorizontally());

        // At START + 75 min the film (1:00–3:00) has been on air for 15 minutes. After the reset
        // it is the first child, starting 15 minutes' worth of pixels left of the row's edge.
        subject.setCurrentTime(START + 75 * MIN);
        subject.resetAllObservers();
        layout();
        RecyclerView first = row(0);
        assertEquals("film", ((TextView) first.getChildAt(0)).getText().toString());
        assertEquals(-px(15 * MIN), first.getChildAt(0).getLeft());
    }

    /**
     * Binds each program's title to a TextView. The zero width in the layout params is overridden
     * by the air-time width, as the first test asserts. getItem hands the row's own entries to the
     * base class as BaseProgramModel.
     */
    private static class ProgramsAdapter extends GenericProgramsAdapter {
        private final ArrayList<EpgProgram> programs;

        ProgramsAdapter(ArrayList<EpgProgram> programs) {
            super(programs);
            this.programs = programs;
        }

        @Override
        public RecyclerView.ViewHolder setViewHolder(ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(0, 50));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindData(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(programs.get(position).getTitle());
        }

        @Override
        public BaseProgramModel getItem(int position) {
            return programs.get(position);
        }
    }

    /**
     * Shows each mark's time in milliseconds as its text; as with programs, the width is not set
     * here.
     */
    private static class TimelineAdapter extends GenericTimelineAdapter {
        TimelineAdapter(ArrayList<EpgTimeline> marks) {
            super(marks);
        }

        @Override
        public RecyclerView.ViewHolder setViewHolder(ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(0, 50));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindData(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(String.valueOf(((EpgTimeline) getItem(position)).getTime()));
        }
    }
}
