package com.ralrelix.sdk.sightings;

import com.ralrelix.sdk.config.ServerConfig;

/**
 * Throttles sighting uploads by the server's settings.
 */
public class SightingThrottle {
    /**
     * The configuration is set at construction and never replaced afterwards.
     */
    public final ServerConfig serverConfig;

    public SightingThrottle(ServerConfig serverConfig) {
        this.serverConfig = serverConfig;
    }
}
