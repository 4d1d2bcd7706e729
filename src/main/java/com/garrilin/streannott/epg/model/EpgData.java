/*
 * Mutable holder for guide data: start and end times, channels, timeline slots, a nested list of
 * programs and a day range. Both constructors leave every field at zero or null until the setters
 * fill them.
 */
package com.garrilin.streannott.epg.model;

import com.garrilin.streannott.model.content.Channel;

import java.util.ArrayList;
import java.util.List;

public class EpgData{

    private long startTime;
    private long endTime;

    private ArrayList<EpgChannel> channels;
    private ArrayList<EpgTimeline> timelines;
    private ArrayList<ArrayList<EpgProgram>> programs;
    private EpgRange range;

    public EpgData(List<Channel> channels) {

    }

    public EpgData() {

    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Getters return the stored lists themselves, so changes made through them show up here.
     */
    public ArrayList<EpgChannel> getChannels() {
        return channels;
    }

    public void setChannels(ArrayList<EpgChannel> channels) {
        this.channels = channels;
    }

    public ArrayList<EpgTimeline> getTimelines() {
        return timelines;
    }

    public void setTimelines(ArrayList<EpgTimeline> timelines) {
        this.timelines = timelines;
    }

    public EpgRange getRange() {
        return range;
    }

    public void setRange(EpgRange range) {
        this.range = range;
    }

    public ArrayList<ArrayList<EpgProgram>> getPrograms() {
        return programs;
    }

    /**
     * Stores the given list by reference, so later changes by the caller are visible here.
     */
    public void setPrograms(ArrayList<ArrayList<EpgProgram>> programs) {
        this.programs = programs;
    }
}
