/*
 * A notification as received, with an id, group id, title, message, send time and status, all
 * readable only. The send time is a primitive long, so it is 0 until something fills it.
 */
package com.garrilin.streannott.model.user;

public class NotificationDTO {

    private String id;
    private String groupId;
    private String title;
    private String message;
    private long sentDate;
    private String status;

    public String getId() {
        return id;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public long getSentDate() {
        return sentDate;
    }

    public String getStatus() {
        return status;
    }
}
