/*
 * A serializable bean that links a TvProgram to an id, a watched-to position and an added
 * date-time, all filled through setters after the no-argument constructor.
 */
package com.garrilin.streannott.model.user;

import com.garrilin.streannott.model.content.TvProgram;

import java.io.Serializable;

public class UserVideoDTO implements Serializable {
    private String id;
    /**
     * Like addedDateTime, a boxed Long that stays null until set, so callers must allow for null
     * before unboxing it.
     */
    private Long watchedToPosition;
    private Long addedDateTime;
    private TvProgram tvProgram;

    public UserVideoDTO() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getWatchedToPosition() {
        return watchedToPosition;
    }

    public void setWatchedToPosition(Long watchedToPosition) {
        this.watchedToPosition = watchedToPosition;
    }

    public Long getAddedDateTime() {
        return addedDateTime;
    }

    public void setAddedDateTime(Long addedDateTime) {
        this.addedDateTime = addedDateTime;
    }

    public TvProgram getTvProgram() {
        return tvProgram;
    }

    public void setTvProgram(TvProgram tvProgram) {
        this.tvProgram = tvProgram;
    }
}
