package com.ralrelix.sdk.sightings;

import com.ralrelix.sdk.config.ServerConfig;

/**
 * Filters sightings by the server's settings.
 */
public class SightingFilter {
    /**
     * The server configuration is set at construction and never replaced.
     */
    public final ServerConfig serverConfig;

    public SightingFilter(ServerConfig serverConfig) {
        this.serverConfig = serverConfig;
    }
}
