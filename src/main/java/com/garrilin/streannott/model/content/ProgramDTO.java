/*
 * A read-only schedule entry with title, description, and start and end times as long values whose
 * unit this class does not fix; nothing here checks that the end follows the start.
 */
package com.garrilin.streannott.model.content;

import java.io.Serializable;

public class ProgramDTO implements Serializable {

    private String title;
    private String description;
    private long startDateTime;
    private long endDateTime;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public long getStartDateTime() {
        return startDateTime;
    }

    public long getEndDateTime() {
        return endDateTime;
    }
}
