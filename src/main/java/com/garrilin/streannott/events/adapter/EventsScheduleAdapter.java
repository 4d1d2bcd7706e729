/*
 * Renders scheduled events as RecyclerView rows. Each row shows a title, a description, a
 * start–end date range, an optional month header and an info button. The button colors are read
 * once from the stored reseller record when the adapter is built, and every row then uses them. A
 * tap on a row's info button goes back through the listener with that row's event. The adapter
 * keeps the caller's list reference, so binding and the item count follow whatever that list
 * holds.
 */
package com.garrilin.streannott.events.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.events.interfaces.EventsScheduleListener;
import com.garrilin.streannott.events.model.ScheduledEvent;
import com.garrilin.streannott.model.reseller.BasicResellerDTO;
import com.garrilin.streannott.storage.app.AppDatabaseProvider;
import com.garrilin.streannott.util.DateTimeParser;
import com.garrilin.streannott.util.ViewBackgroundHelper;

import java.util.List;

public class EventsScheduleAdapter extends RecyclerView.Adapter<EventsScheduleAdapter.ViewHolder> {

    /**
     * Backing list; the adapter positions RecyclerView gives index straight into it.
     */
    List<ScheduledEvent> events;
    private EventsScheduleListener listener;
    /**
     * Both colors stay null unless the reseller record supplies both as non-empty values, so a
     * reseller with only one color set keeps the layout's default button styling.
     */
    private String buttonColor;
    private String buttonTextColor;

    public EventsScheduleAdapter(EventsScheduleListener listener, List<ScheduledEvent> scheduledEvents) {
        this.listener = listener;
        this.events = scheduledEvents;

        // Read once for each adapter instance, not on each bind, so a new adapter is needed to
        // pick up changed reseller colors.
        BasicResellerDTO reseller = AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller();
        if (reseller != null &&
                !TextUtils.isEmpty(reseller.getAppButtonsColor()) &&
                !TextUtils.isEmpty(reseller.getAppButtonsTextColor())) {

            buttonColor = reseller.getAppButtonsColor();
            buttonTextColor = reseller.getAppButtonsTextColor();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_event, parent, false);

        return new EventsScheduleAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ScheduledEvent event = events.get(position);

        String startDate = DateTimeParser.parseStartTimemd(event.getStartDate());
        holder.periodTv.setText(startDate);

        // Each setter writes its view in both branches, either the text or the visibility, because
        // a recycled holder still carries the values of the row it showed before.
        setDescription(event, holder);
        setTitle(event, holder);
        setMonthHeader(event, holder);
        setPeriodEvent(event, holder);
        setInfoBtn(event, holder);
    }

    private void setTitle(ScheduledEvent scheduledEvent, ViewHolder holder) {
        if (!TextUtils.isEmpty(scheduledEvent.getTitle())) {
            holder.titleTv.setText(scheduledEvent.getTitle());
        } else {
            // Clears a title left over from a recycled row whose event had one.
            holder.titleTv.setText("");
        }
    }

    private void setDescription(ScheduledEvent scheduledEvent, ViewHolder holder) {
        if (!TextUtils.isEmpty(scheduledEvent.getDescription())) {
            holder.descTv.setText(scheduledEvent.getDescription());
        } else {
            holder.descTv.setText("");
        }
    }

    private void setMonthHeader(ScheduledEvent scheduledEvent, ViewHolder holder) {
        // The adapter relies only on the event's own flag and never compares neighbouring rows, so
        // header placement is whatever the model marked.
        if (scheduledEvent.isFirstEventInMonth()) {
            String header = DateTimeParser.parseStartTimeMMMM(scheduledEvent.getStartDate());
            holder.headerTv.setText(header);

            holder.headerTv.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so rows that are not first in their month take no header
            // space.
            holder.headerTv.setVisibility(View.GONE);
        }
    }

    private void setPeriodEvent(ScheduledEvent scheduledEvent, ViewHolder holder) {
        String startDate = DateTimeParser.parseStartTimemd(scheduledEvent.getStartDate());
        String endDate = DateTimeParser.parseStartTimemd(scheduledEvent.getEndDate());

        // Both dates go through the same formatter and are joined with " - " between them.
        String period = String.format("%1s - %2s", startDate, endDate);
        holder.periodTv.setText(period);
    }

    private void setInfoBtn(ScheduledEvent scheduledEvent, ViewHolder holder) {
        // Repeats the constructor's condition; when the colors are unset, the button keeps the
        // styling from the layout.
        if (!TextUtils.isEmpty(buttonColor) && !TextUtils.isEmpty(buttonTextColor)) {
            ViewBackgroundHelper.setBackgroundTint(holder.btnInfo, Color.parseColor(buttonColor));
            holder.btnInfo.setTextColor(Color.parseColor(buttonTextColor));
        }

        // The lambda captures this row's event, so rebinding a recycled holder replaces the
        // listener with one for the new event.
        holder.btnInfo.setOnClickListener(v -> listener.onViewInfo(scheduledEvent));
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    /**
     * Holds the row's views, looked up once per inflated row so that binding does not search the
     * view tree again.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView periodTv;
        public final TextView descTv;
        public final TextView titleTv;
        public final TextView btnInfo;
        private final TextView headerTv;

        public ViewHolder(View view) {
            super(view);

            periodTv = view.findViewById(R.id.event_period_tv);
            descTv = view.findViewById(R.id.event_description_tv);
            titleTv = view.findViewById(R.id.event_title_tv);
            btnInfo = view.findViewById(R.id.event_info_btn);
            headerTv = view.findViewById(R.id.event_month_header);
        }
    }
}
