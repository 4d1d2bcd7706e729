/*
 * Read-only details of a login source: an id, a device name, a platform, a country, and a creation
 * time as a long whose unit this class does not state.
 */
package com.garrilin.streannott.model.post;

public class LoginInitiator {

    private String id;
    private String deviceName;
    private String platform;
    private String country;
    private long createdDate;

    public String getId() {
        return id;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getPlatform() {
        return platform;
    }

    public String getCountry() {
        return country;
    }

    public long getCreatedDate() {
        return createdDate;
    }
}
