package com.ralrelix.sdk.sightings;

import com.ralrelix.sdk.config.ServerConfig;

/**
 * The sighting settings of the server's configuration.
 */
public class SightingSettings {
    /**
     * The configuration is kept as given and never replaced after construction.
     */
    public final ServerConfig serverConfig;

    public SightingSettings(ServerConfig serverConfig) {
        this.serverConfig = serverConfig;
    }
}
