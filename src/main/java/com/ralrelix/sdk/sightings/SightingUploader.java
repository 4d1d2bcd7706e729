/*
 * Holds what a sighting upload needs: the transport, user preferences, server configuration, scan
 * policy and throttle, all fixed at construction.
 */
package com.ralrelix.sdk.sightings;

import com.ralrelix.sdk.config.ServerConfig;
import com.ralrelix.sdk.config.UserPreferences;
import com.ralrelix.sdk.scan.ScanPolicy;
import com.ralrelix.sdk.transport.SightingTransport;

/**
 * Uploads sightings over the transport; its transmitter is the proximity component that sends them.
 */
public class SightingUploader {
    /**
     * This field is not final and the constructor does not set it, so it stays null until assigned
     * from outside. That lets the uploader and the transmitter, which takes the uploader in its
     * own constructor, refer to each other.
     */
    public SightingTransmitter transmitter;

    public final SightingTransport transport;
    public final UserPreferences userPreferences;
    public final ServerConfig serverConfig;
    public final ScanPolicy scanPolicy;
    public final SightingThrottle throttle;

    public SightingUploader(SightingTransport transport, UserPreferences userPreferences, ServerConfig serverConfig,
                            ScanPolicy scanPolicy, SightingThrottle throttle) {
        this.transport = transport;
        this.userPreferences = userPreferences;
        this.serverConfig = serverConfig;
        this.scanPolicy = scanPolicy;
        this.throttle = throttle;
    }
}
