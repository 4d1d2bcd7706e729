package com.ralrelix.sdk.sync;

import com.ralrelix.sdk.config.ServerConfig;
import com.ralrelix.sdk.rest.RestTemplate;
import com.ralrelix.sdk.tasks.TaskExecutor;

/**
 * The server's configuration service: its endpoints, the configuration it fills and its REST template.
 */
public class ConfigSyncService {

    /**
     * Builds the server URLs from paths; the base comes from a system property.
     */
    public final TaskExecutor serverEndpoints;
    public final ServerConfig serverConfig;
    public final RestTemplate restTemplate;

    public ConfigSyncService(TaskExecutor serverEndpoints, ServerConfig serverConfig, RestTemplate restTemplate) {
        this.serverEndpoints = serverEndpoints;
        this.serverConfig = serverConfig;
        this.restTemplate = restTemplate;
    }
}
