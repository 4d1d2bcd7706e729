/*
 * A broadcast entry with an id, title, start and end times and a description, plus cast and image
 * fields that the constructor stores. Getters exist for the id, title, times, description and
 * channelLogoLightBg, but not for the cast or image path.
 */
package com.garrilin.streannott.model.content;

import java.io.Serializable;

public class TvProgram implements Serializable {

    private String id;
    private String title;
    private long startDateTime;
    private long endDateTime;
    private String description;
    private String castDirector;
    private String castActors;
    private String programImagePath;
    private String channelLogoLightBg;

    /**
     * Takes eight values. channelLogoLightBg is not among them, so after this constructor
     * getChannelLogoLightBg returns null unless the field is filled from outside.
     */
    public TvProgram(String id, String title, long startDateTime, long endDateTime, String description, String castDirector, String castActors, String programImagePath) {
        this.id = id;
        this.title = title;
        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;
        this.description = description;
        this.castDirector = castDirector;
        this.castActors = castActors;
        this.programImagePath = programImagePath;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getStartDateTime() {
        return startDateTime;
    }

    public long getEndDateTime() {
        return endDateTime;
    }

    public String getDescription() {
        return description;
    }

    public String getChannelLogoLightBg() {
        return channelLogoLightBg;
    }
}
