package com.ralrelix.sdk.location;

import com.ralrelix.sdk.rest.RestTemplate;
import com.ralrelix.sdk.tasks.TaskExecutor;

/**
 * The server's location configuration service: its endpoints and REST template.
 */
public class LocationConfigService {

    public final TaskExecutor serverEndpoints;
    public final RestTemplate restTemplate;

    /**
     * Keeps the endpoints and REST template used to call the location configuration service.
     */
    public LocationConfigService(TaskExecutor serverEndpoints, RestTemplate restTemplate) {
        this.serverEndpoints = serverEndpoints;
        this.restTemplate = restTemplate;
    }
}
