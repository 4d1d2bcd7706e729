/*
 * Bundles what device registration with the server uses: a REST template for the calls, the task
 * executor kept as serverEndpoints, the user preferences, device info and a payload builder. The
 * constructor only stores these references in final fields and makes no call, so creating one
 * sends nothing.
 */
package com.ralrelix.sdk.registration;

import com.ralrelix.sdk.config.UserPreferences;
import com.ralrelix.sdk.device.DeviceInfo;
import com.ralrelix.sdk.rest.RestTemplate;
import com.ralrelix.sdk.tasks.TaskExecutor;

/**
 * The server's device registration service: its REST template, endpoints and payload.
 */
public class RegistrationService {

    public final RestTemplate restTemplate;
    public final TaskExecutor serverEndpoints;
    public final UserPreferences userPreferences;
    public final DeviceInfo deviceInfo;
    public final RegistrationPayloadBuilder payloadBuilder;

    public RegistrationService(RestTemplate restTemplate, TaskExecutor serverEndpoints,
                               UserPreferences userPreferences, DeviceInfo deviceInfo,
                               RegistrationPayloadBuilder payloadBuilder) {
        this.restTemplate = restTemplate;
        this.serverEndpoints = serverEndpoints;
        this.userPreferences = userPreferences;
        this.deviceInfo = deviceInfo;
        this.payloadBuilder = payloadBuilder;
    }
}
