/*
 * Shows a scrollable program guide made of a horizontal timeline, a row of days, a channel column
 * and a program grid, with a current-time label and a now indicator. Every touch is caught in
 * dispatchTouchEvent and passed on by hand, with shifted coordinates, so a single drag scrolls the
 * timeline, the channels and the grid together. Each horizontal timeline scroll is converted from
 * pixels to time and stored in a shared Subject, which is also handed to the program adapter.
 * Crossing midnight while scrolling moves the selected day.
 */
package com.garrilin.streannott.epg.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.epg.FastLinearLayoutManager;
import com.garrilin.streannott.epg.adapter.EpgDaysAdapter;
import com.garrilin.streannott.epg.adapter.EpgTimelineAdapter;
import com.garrilin.streannott.epg.interfaces.DaysListener;
import com.garrilin.streannott.epg.interfaces.TimelineListener;
import com.garrilin.streannott.epg.model.EpgDay;
import com.garrilin.streannott.epg.model.EpgTimeline;
import com.garrilin.streannott.util.DateTimeParser;

import genericepg.duna.project.adapter.GenericChannelsAdapter;
import genericepg.duna.project.adapter.GenericEpgAdapter;
import genericepg.duna.project.adapter.GenericTimelineAdapter;
import genericepg.duna.project.model.BaseTimelineModel;
import genericepg.duna.project.observable.Subject;
import genericepg.duna.project.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class EpgCustomView extends RelativeLayout {

    private RecyclerView epgRecyclerView;
    private RecyclerView timelineRecyclerView;
    private RecyclerView channelsRecyclerView;
    private RecyclerView epgDaysRecyclerView;
    private EpgDaysAdapter epgDaysAdapter;
    private FastLinearLayoutManager horizontalLayoutManagaer;

    private TextView currentTimeTextView;
    /**
     * Clock time in milliseconds, taken once in init; the now label and setTimelineAdapter scroll
     * back to this fixed instant, not to the live clock.
     */
    private double nowTime;
    /**
     * Created in init on the constructing thread's looper; updateDays and setTimelineAdapter post
     * work to it.
     */
    private Handler handler;
    /**
     * Holds the time at the timeline's scroll position; onScrolled advances it, and setEpgAdapter
     * shares it.
     */
    private Subject subject = new Subject();
    private Calendar calendar = Calendar.getInstance();
    private int screenWidth;

    private View nowVerticalLineView;
    private TextView nowTextView;
    private TimelineListener timelineListener;

    /**
     * Gates day switching in onScrolled. scrollTimeline clears it and the idle scroll state sets
     * it again, so a scroll started by a day click does not also step the days.
     */
    private boolean trigger = true;
    private boolean isManualScrolling = false;

    private int[] location = new int[2];

    @Override
    protected void onSizeChanged(final int w, int h, final int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        screenWidth = w;
    }

    /**
     * Returns the subject's current time, which follows the scrolled timeline, not the wall clock.
     */
    public double getNowTime() {
        return subject.getCurrentTime();
    }

    /**
     * Offset of the default time zone from UTC at that instant, in milliseconds, with daylight
     * saving included; a zone at UTC+2 gives 7200000.
     */
    public static int getTimeOffset(long timeInstance) {
        return TimeZone.getDefault().getOffset(timeInstance);
    }

    public EpgCustomView(Context context) {
        super(context);

        init();
    }

    public EpgCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    /**
     * Inflates the layout into this view, finds the children, seeds the subject with the clock
     * time, and wires up the now label, the layout managers and the scroll listener. The owner
     * sets the adapters afterwards.
     */
    private void init() {
        inflate(getContext(), R.layout.view_epg_custom, EpgCustomView.this);

        handler = new Handler();

        currentTimeTextView = findViewById(R.id.current_time);

        epgRecyclerView = findViewById(R.id.epg_recycler_view);
        timelineRecyclerView = findViewById(R.id.timeline_recycler_view);
        channelsRecyclerView = findViewById(R.id.channels_recycler_view);

        nowVerticalLineView = findViewById(R.id.epg_now_line);
        nowTextView = findViewById(R.id.epg_now_indicator);
        epgDaysRecyclerView = findViewById(R.id.epg_recyler_view_days);

        nowTime = calendar.getTimeInMillis();
        subject.setSystemTime(nowTime);

        // Tapping the now label rewinds the subject to nowTime and resets its observers. It then
        // scrolls to the timeline slot found for nowTime, shifted left by the pixel offset Utils
        // computes between that slot's time and nowTime.
        nowTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                subject.setCurrentTime(nowTime);
                subject.resetAllObservers();

                ArrayList<BaseTimelineModel> timeline = (ArrayList<BaseTimelineModel>)
                        ((GenericTimelineAdapter) timelineRecyclerView.getAdapter()).getList();

                int elementPosition = Utils.getInitialPositionInTimelineList(nowTime, timeline);
                double offset = Utils.getInitialProgramOffsetPx(timeline.get(elementPosition).getTime(), nowTime, getContext());

                horizontalLayoutManagaer.scrollToPositionWithOffset(elementPosition, - (int) offset);
            }
        });

        LinearLayoutManager epgLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        LinearLayoutManager channelsLinearLayoutManaer = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        horizontalLayoutManagaer = new FastLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        timelineRecyclerView.setLayoutManager(horizontalLayoutManagaer);
        epgRecyclerView.setLayoutManager(epgLinearLayoutManager);
        channelsRecyclerView.setLayoutManager(channelsLinearLayoutManaer);

        timelineRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Time from the previous scroll callback; it is zero before the first one, and
            // updateDays treats zero as no previous day.
            private long prev = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    trigger = true;
                    isManualScrolling = false;
               }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                subject.setState(dx);
                double hours;

                double currentTime = subject.getCurrentTime();
                // Converts the absolute pixel delta to a time span, then adds or subtracts it by
                // direction; dx = -30 converts 30 px and moves the time backwards.
                double timeIntervalInMilli = Utils.convertPxToMilliseconds((dx > 0 ? dx : - dx), getContext());

                if(dx > 0) {
                    hours = currentTime + timeIntervalInMilli;
                } else {
                    hours = currentTime - timeIntervalInMilli;
                }

                subject.setCurrentTime(hours);

                long time = (long) hours;

                updateCurrentTime(time);
                updateNowIndicator();

                // Skipped while a scrollTimeline scroll is running, or before setDaysAdapter is
                // called.
                if (trigger && epgDaysAdapter != null) {
                    updateDays(prev, time);
                }

                prev = time;

            }

            // Formats the time as 24-hour HH:mm in the default time zone, for example 14:05.
            private void updateCurrentTime(long mills) {
                Date date = new Date(mills);
                DateFormat formatter = new SimpleDateFormat("HH:mm", Locale.US);
                currentTimeTextView.setText(formatter.format(date));
            }
        });

        // Starts the scrolled time at the clock time, so the first onScrolled deltas count from
        // now.
        subject.setCurrentTime(nowTime);

        nowVerticalLineView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.default_accent_color));
        nowTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.default_accent_color));
    }

    /**
     * Returns true for every event, so this view consumes all touches; the children receive them
     * only through the three handlers, called in this order.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        handleEpgProgramsTouchEvents(ev);
        handleTextViewTouchEvent(ev);
        handleEpgDaysTouchEvents(ev);

        return true;
    }

    /**
     * If the touch falls in the grid, the timeline or the channel column, one shifted copy goes to
     * all three lists. The y value drops by the timeline and day row heights. The x value drops by
     * the channel width unless the touch is inside that column. For example, with channels 200 px
     * wide, a timeline 40 px tall and days 60 px tall, a touch at (500, 300) becomes (300, 200).
     */
    private void handleEpgProgramsTouchEvents(MotionEvent ev) {
        epgRecyclerView.getLocationInWindow(location);
        Rect epgRect = new Rect();
        epgRecyclerView.getHitRect(epgRect);
        timelineRecyclerView.getLocationInWindow(location);

        Rect timelineRect = new Rect();
        timelineRecyclerView.getHitRect(timelineRect);
        channelsRecyclerView.getLocationInWindow(location);
        Rect channelsRect = new Rect();
        channelsRecyclerView.getHitRect(channelsRect);

        if(epgRect.contains((int) ev.getX(), (int) ev.getY())
                || timelineRect.contains((int) ev.getX(), (int) ev.getY())
                || channelsRect.contains((int) ev.getX(), (int) ev.getY())) {

            timelineRecyclerView.getLocationInWindow(location);
            int heightToSubtract = timelineRecyclerView.getHeight() + epgDaysRecyclerView.getHeight();

            float newXCoordinate = channelsRect.contains((int) ev.getX(), (int) ev.getY()) ? ev.getX() : ev.getX() - channelsRecyclerView.getWidth();
            MotionEvent event = MotionEvent.obtain(ev.getDownTime(), ev.getEventTime(), ev.getAction(), newXCoordinate, ev.getY() - heightToSubtract, ev.getMetaState());

            timelineRecyclerView.dispatchTouchEvent(event);
            channelsRecyclerView.dispatchTouchEvent(event);
            epgRecyclerView.dispatchTouchEvent(event);
        }
    }

    /**
     * Copies the event and shifts it into the label's own coordinates using the top-left corner of
     * its hit rect. It then dispatches the copy, so the label's click listener can fire, and
     * recycles it.
     */
    private void handleTextViewTouchEvent(MotionEvent ev) {
        nowTextView.getLocationInWindow(location);
        Rect nowTextViewRect = new Rect();
        nowTextView.getHitRect(nowTextViewRect);
        if (nowTextViewRect.contains((int) ev.getX(), (int) ev.getY())) {
            MotionEvent event = MotionEvent.obtain(ev);
            event.offsetLocation(-nowTextViewRect.left, -nowTextViewRect.top);
            nowTextView.dispatchTouchEvent(event);
            event.recycle();
        }
    }


    private void handleEpgDaysTouchEvents(MotionEvent ev) {
        epgDaysRecyclerView.getLocationInWindow(location);
        Rect epgDaysRect = new Rect();
        epgDaysRecyclerView.getHitRect(epgDaysRect);
        if(epgDaysRect.contains((int) ev.getX(), (int) ev.getY())) {
            epgDaysRecyclerView.dispatchTouchEvent(ev);
        }
    }

    private <T extends View> void dispatchEventForView(MotionEvent ev, T view) {
        view.getLocationInWindow(location);

        int heightOfTimeline = timelineRecyclerView.getHeight();
        int widthOfChannels = channelsRecyclerView.getWidth();

        MotionEvent event = MotionEvent.obtain(ev.getDownTime(), ev.getEventTime(), ev.getAction(),
                ev.getX() - widthOfChannels, ev.getY() - heightOfTimeline, ev.getMetaState());
        view.dispatchTouchEvent(event);
    }


    /**
     * Call this after setTimelineAdapter with an EpgTimelineAdapter, since it reads that adapter's
     * list once here. The day click handler then searches this captured list on each click.
     */
    public void setDaysAdapter(EpgDaysAdapter epgDaysAdapter) {
        epgDaysRecyclerView.setAdapter(epgDaysAdapter);
        this.epgDaysAdapter = epgDaysAdapter;

        FastLinearLayoutManager horizontalLayoutManagerDays = new FastLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        epgDaysRecyclerView.setLayoutManager(horizontalLayoutManagerDays);

        ArrayList<EpgTimeline> timeline = (ArrayList<EpgTimeline>) ((EpgTimelineAdapter)timelineRecyclerView.getAdapter()).getList();

        // Each click scrolls the timeline, marks the new day as selected and scrolls the day row
        // to it; if the timeline list is null, a click does nothing.
        epgDaysAdapter.setListener(new DaysListener() {
            @Override
            public void onDayClicked(EpgDay oldDay, EpgDay newDay) {
                if (timeline != null) {
                    boolean found = false;
                    // jump to the 01:30 timeline slot of the chosen day, or to the start if there is none
                    for (int i = 0; i < timeline.size(); i++) {
                        EpgTimeline epgTimeline = timeline.get(i);
                        Date date = new Date(epgTimeline.getTimeInstance());
                        if (DateTimeParser.isSameDay(newDay.getDate().getTime(), epgTimeline.getTimeInstance())
                                && date.getHours() == 1 && date.getMinutes() == 30) {
                            found = true;
                            scrollTimeline(i);
                            epgDaysAdapter.updateSelected(oldDay, newDay);
                            horizontalLayoutManagerDays.scrollToPosition(newDay.getPosition());
                            break;
                        }
                    }
                    // The chosen day has no 01:30 slot, so fall back to the first timeline slot.
                    if(!found) {
                        scrollTimeline(0);
                        epgDaysAdapter.updateSelected(oldDay, newDay);
                        horizontalLayoutManagerDays.scrollToPosition(newDay.getPosition());

                    }
                }
            }
        });
    }

    /**
     * Gives the program adapter this view's subject, the same object that timeline scrolling
     * updates.
     */
    public void setEpgAdapter(GenericEpgAdapter adapter) {
        epgRecyclerView.setAdapter(adapter);
        adapter.setSubject(subject);
    }

    public void setChannelsAdapter(GenericChannelsAdapter adapter) {
        channelsRecyclerView.setAdapter(adapter);
    }

    /**
     * Shows the now indicator, sets the adapter, and scrolls to the slot found for nowTime,
     * shifted by the pixel offset Utils computes. Any exception in this lookup, such as an index
     * outside the list, hides the indicator instead.
     */
    public void setTimelineAdapter(GenericTimelineAdapter adapter) {
        showNowIndicator();

        timelineRecyclerView.setAdapter(adapter);

        ArrayList<BaseTimelineModel> timeline = (ArrayList<BaseTimelineModel>)
                ((GenericTimelineAdapter) timelineRecyclerView.getAdapter()).getList();

        int elementPosition = Utils.getInitialPositionInTimelineList(nowTime, timeline);

        try {
            long elementTime = timeline.get(elementPosition).getTime();
            double offset = Utils.getInitialProgramOffsetPx(elementTime, nowTime, getContext());

            horizontalLayoutManagaer.scrollToPositionWithOffset(elementPosition, - (int) offset);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateNowIndicator();
                }
            }, 50);

        } catch (Exception e) {
            hideNowIndicator();
        }

    }

    /**
     * When prevDate is set and currentDate falls on a different day, this selects the neighbour of
     * the selected day in the direction of travel, one step per call. For example, with position 2
     * selected, scrolling forward past midnight selects position 3.
     */
    public void updateDays(long prevDate, final long currentDate) {
        if (prevDate != 0 && !DateTimeParser.isSameDay(prevDate, currentDate)) {
            // Posted, so the selection change runs on the handler's looper after this scroll
            // callback returns.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    EpgDay epgDay;
                    if (currentDate > prevDate) {
                        epgDay = epgDaysAdapter.getData().get((epgDaysAdapter.getSelected().getPosition() + 1));
                    } else {
                        epgDay = epgDaysAdapter.getData().get((epgDaysAdapter.getSelected().getPosition() - 1));
                    }
                    epgDaysAdapter.updateSelected(epgDay);
                    epgDaysRecyclerView.getLayoutManager().scrollToPosition(epgDay.getPosition());
                }
            });
        }
    }

    /**
     * Pauses day switching and smooth-scrolls the timeline to the given position; the scroll
     * listener lifts the pause once scrolling goes idle.
     */
    public void scrollTimeline(int position) {
        trigger = false;
        isManualScrolling = true;
        FastLinearLayoutManager layoutManager = (FastLinearLayoutManager) timelineRecyclerView.getLayoutManager();
        layoutManager.smoothScrollToPosition(timelineRecyclerView, null, position);
    }

    private void hideNowIndicator() {
        nowVerticalLineView.setVisibility(GONE);
        nowTextView.setVisibility(GONE);
    }

    private void updateNowIndicator() {
    }

    private void showNowIndicator() {
        nowVerticalLineView.setVisibility(VISIBLE);
        nowTextView.setVisibility(VISIBLE);
    }

}
