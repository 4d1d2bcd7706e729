/*
 * A serializable bean that pairs an id and an expiry date-time with the TvProgram it refers to,
 * filled through setters after the no-argument constructor.
 */
package com.garrilin.streannott.model.user;

import com.garrilin.streannott.model.content.TvProgram;

import java.io.Serializable;

public class ReminderDTO implements Serializable {
    
    private String id;
    /**
     * Null until set; the class itself never compares it with the current time.
     */
    private Long expireDateTime;
    private TvProgram tvProgram;

    public ReminderDTO() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getExpireDateTime() {
        return expireDateTime;
    }

    public void setExpireDateTime(Long expireDateTime) {
        this.expireDateTime = expireDateTime;
    }

    public TvProgram getTvProgram() {
        return tvProgram;
    }

    public void setTvProgram(TvProgram tvProgram) {
        this.tvProgram = tvProgram;
    }
}
