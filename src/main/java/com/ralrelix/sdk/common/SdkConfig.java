package com.ralrelix.sdk.common;

import com.ralrelix.internal.rest.context.AuthenticationProperties;
import com.ralrelix.sdk.config.ServerConfig;

/**
 * The SDK's configuration: the settings the server gives ({@link #settings}, loaded once) and the user the SDK
 * signs in as.
 */
public class SdkConfig {

    public final ServerConfig settings;
    private boolean loaded;

    public SdkConfig(ServerConfig settings) {
        this.settings = settings;
    }

    /**
     * Loads only on the first call; later changes in the store are not read again.
     */
    public synchronized void ensureLoaded() {
        if (!loaded) {
            settings.load();
            loaded = true;
        }
    }

    public <T> T valueOrDefault(T value, T defaultValue) {
        return value != null ? value : defaultValue;
    }

    public boolean hasUser() {
        // Loads the settings if they are not loaded yet.
        return user() != null;
    }

    /** @return the user, or null before the SDK has one */
    public AuthenticationProperties user() {
        ensureLoaded();
        // A user needs a name; a missing password still gives one.
        if (settings.getUserName() == null) {
            return null;
        }
        // Each call makes a new object.
        return new AuthenticationProperties(settings.getUserName(), settings.getUserPassword());
    }

    public AuthenticationProperties authentication() {
        return user();
    }

    /** @return the number of geofences the app keeps for itself */
    public int getReservedGeofenceCount() {
        ensureLoaded();
        // 0 geofences and analytics on are used when the server gave no value.
        return valueOrDefault(settings.getReservedGeofenceCount(), 0);
    }

    public boolean isAnalyticsEnabled() {
        ensureLoaded();
        return valueOrDefault(settings.isAnalyticsEnabled(), true);
    }

    public Long getOrganizationId() {
        ensureLoaded();
        return settings.getOrganizationId();
    }
}
