/*
 * Caches the server-given settings from a preference store. load copies each key into a field, and
 * the getters return those copies, so a value written to the store later shows up only after load
 * runs again.
 */
package com.ralrelix.sdk.config;

import com.ralrelix.sdk.common.PreferenceStore;

/**
 * The settings the server gives the SDK, kept in a store; {@link #load()} reads them.
 */
public class ServerConfig {

    public final PreferenceStore store;
    private Integer smoothingWindow;
    private Long sightingsUploadIntervalInMillis;
    private Integer reservedGeofenceCount;
    private Boolean analyticsEnabled;
    private Long organizationId;
    private String userName;
    private String userPassword;

    public ServerConfig(PreferenceStore store) {
        this.store = store;
    }

    /**
     * Every key defaults to null, so a getter returns null for any setting the store lacks, and
     * callers such as SdkConfig supply their own fallback.
     */
    public synchronized void load() {
        smoothingWindow = store.get("smoothingWindow", Integer.class, null);
        sightingsUploadIntervalInMillis = store.get("sightingsUploadIntervalInMillis", Long.class, null);
        reservedGeofenceCount = store.get("reservedGeofenceCount", Integer.class, null);
        analyticsEnabled = store.get("analyticsEnabled", Boolean.class, null);
        organizationId = store.get("organizationId", Long.class, null);
        userName = store.get("userName", String.class, null);
        userPassword = store.get("userPassword", String.class, null);
    }

    /** @return the number of RSSI samples averaged */
    public Integer getSmoothingWindow() {
        return smoothingWindow;
    }

    /**
     * Interval in milliseconds, or null when none was stored.
     */
    public Long getSightingsUploadIntervalInMillis() {
        return sightingsUploadIntervalInMillis;
    }

    public Integer getReservedGeofenceCount() {
        return reservedGeofenceCount;
    }

    public Boolean isAnalyticsEnabled() {
        return analyticsEnabled;
    }

    public Long getOrganizationId() {
        return organizationId;
    }

    /**
     * Null until a user name is stored; SdkConfig treats null as having no user.
     */
    public String getUserName() {
        return userName;
    }

    public String getUserPassword() {
        return userPassword;
    }
}
