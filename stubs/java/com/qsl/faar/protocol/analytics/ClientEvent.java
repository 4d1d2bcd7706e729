package com.qsl.faar.protocol.analytics;

import java.util.Map;

/** Stand-in: the Gimbal v2 protocol's analytics event (com.qsl.faar is not served by any registry). */
public class ClientEvent {

    private String userId;
    private Map<String, String> attributes;
    private String latitude;
    private String longitude;
    private String timestamp;
    private Integer timeZoneOffset;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /** @return milliseconds since the epoch, as text */
    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /** @param timeZoneOffset milliseconds east of UTC */
    public void setTimeZoneOffset(int timeZoneOffset) {
        this.timeZoneOffset = timeZoneOffset;
    }
}
