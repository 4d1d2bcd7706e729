/*
 * Holds the server config, device info and a sighting clock in final fields set once by the
 * constructor; the clock is passed in rather than built here, so one clock can be shared.
 */
package com.ralrelix.sdk.sightings;

import com.ralrelix.sdk.config.ServerConfig;
import com.ralrelix.sdk.device.DeviceInfo;

/**
 * Forwards sightings, timed on the device.
 */
public class SightingForwarder {
    public final ServerConfig serverConfig;
    public final DeviceInfo deviceInfo;
    public final SightingClock sightingClock;

    public SightingForwarder(ServerConfig serverConfig, DeviceInfo deviceInfo, SightingClock sightingClock) {
        this.serverConfig = serverConfig;
        this.deviceInfo = deviceInfo;
        this.sightingClock = sightingClock;
    }
}
