/*
 * Fills the time ruler above the EPG grid. Each item shows its model time as day, month and hour,
 * and gets a fixed width equal to half an hour in pixels, using the same millisecond-to-pixel
 * conversion the program rows use for durations, so ruler marks line up with program cells.
 */
package com.garrilin.streannott.epg.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.epg.model.EpgTimeline;

import genericepg.duna.project.adapter.GenericTimelineAdapter;
import genericepg.duna.project.model.BaseTimelineModel;
import genericepg.duna.project.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Custom implementation of EPG timeline adapter.
 * For more information see: {@link genericepg.duna.project.adapter.GenericTimelineAdapter}.
 */
public class EpgTimelineAdapter extends GenericTimelineAdapter {

    private ArrayList<EpgTimeline> timeline;
    private int offset; // Width in pixels of one timeline item (half an hour)

    public EpgTimelineAdapter(ArrayList<EpgTimeline> data) {
        // The offset uses the application context, so it is computed once and does not depend on
        // which view is bound.
        super(data);
        this.timeline = data;
        // Half an hour in milliseconds converted to pixels
        offset = (int) Utils.convertMillisecondsToPx(TimeUnit.HOURS.toMillis(1) / 2, AppController.getInstance().getApplicationContext());
    }

    @Override
    public RecyclerView.ViewHolder setViewHolder(ViewGroup parent) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_epg_timeline_custom, parent, false);
        TimelineViewHolder timelineViewHolder = new TimelineViewHolder(view);
        return timelineViewHolder;
    }

    @Override
    public void onBindData(RecyclerView.ViewHolder holder, int position) {

        // The superclass getItem returns Object, so the cast requires every entry to be a
        // BaseTimelineModel.
        BaseTimelineModel timelineModel = (BaseTimelineModel) getItem(position);
        TimelineViewHolder timelineViewHolder = (TimelineViewHolder) holder;

        // Create date format
        Date date = new Date(timelineModel.getTime());
        // Locale.US fixes English month abbreviations, for example "05 Mar 14:30"; the time zone
        // is the device default. A new formatter is made on each bind.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM HH:mm", Locale.US);
        String time = sdf.format(date.getTime());

        timelineViewHolder.timeView.setText(time);

        // Each timeline item spans half an hour
        int width = offset;
        // Every item has the same width, so item n starts n half-hours after the first.
        timelineViewHolder.itemView.getLayoutParams().width = width;
    }

    /**
     * As a non-static inner class, each holder keeps a reference to its adapter.
     */
    public class TimelineViewHolder extends RecyclerView.ViewHolder {

        public TextView timeView;
        public TimelineViewHolder(View itemView) {
            super(itemView);

            timeView = itemView.findViewById(R.id.text_timeline);
        }
    }
}
