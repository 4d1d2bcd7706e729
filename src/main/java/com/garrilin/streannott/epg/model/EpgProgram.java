package com.garrilin.streannott.epg.model;

import genericepg.duna.project.model.BaseProgramModel;

/**
 * A program of one EPG row. The start/end times are the span the row shows (cut to the guide's range); the actual
 * times are the program's own air times. A gap fills the time a channel has no program.
 */
public class EpgProgram extends BaseProgramModel {

    private String channelId;
    private String title;
    private String description;
    private long actualStartTime;
    private long actualEndTime;
    /**
     * Set only through gap(); getProgramsWithoutFiller drops programs that have it.
     */
    private boolean gap;

    public EpgProgram(String channelId, String title, String description, long actualStartTime, long actualEndTime) {
        this.channelId = channelId;
        this.title = title;
        this.description = description;
        this.actualStartTime = actualStartTime;
        this.actualEndTime = actualEndTime;
        // The shown span starts equal to the air times; createRow then narrows it to the guide's
        // range.
        setStartTime(actualStartTime);
        setEndTime(actualEndTime);
    }

    public static EpgProgram gap(String channelId, long startTime, long endTime) {
        // A gap has no title or description, and its actual times are its own span.
        EpgProgram gap = new EpgProgram(channelId, null, null, startTime, endTime);
        gap.gap = true;
        return gap;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public long getActualStartTime() {
        return actualStartTime;
    }

    public long getActualEndTime() {
        return actualEndTime;
    }

    public boolean isGap() {
        return gap;
    }
}
