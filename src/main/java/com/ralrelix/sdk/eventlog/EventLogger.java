/*
 * Holds what the SDK needs to log events and uploads the event log. upload builds the events
 * endpoint URL through the task executor and hands it to the log file, which posts the file and
 * deletes it only once the server accepted it.
 */
package com.ralrelix.sdk.eventlog;

import com.ralrelix.sdk.config.UserPreferences;
import com.ralrelix.sdk.device.DeviceInfo;
import com.ralrelix.sdk.lifecycle.Component;
import com.ralrelix.sdk.runtime.RuntimeEnvironment;
import com.ralrelix.sdk.tasks.TaskExecutor;

/**
 * Records the SDK's events in the event log file and uploads the log to the server's event endpoint.
 */
public class EventLogger {

    public final UserPreferences userPreferences;
    public final DeviceInfo deviceInfo;
    public final EventLogFile eventLogFile;
    public final TaskExecutor serverEndpoints;
    public final String packageName;
    public final RuntimeEnvironment runtimeEnvironment;
    public Component uploader;

    public EventLogger(UserPreferences userPreferences, DeviceInfo deviceInfo, EventLogFile eventLogFile,
                       TaskExecutor serverEndpoints, String packageName, RuntimeEnvironment runtimeEnvironment) {
        this.userPreferences = userPreferences;
        this.deviceInfo = deviceInfo;
        this.eventLogFile = eventLogFile;
        this.serverEndpoints = serverEndpoints;
        this.packageName = packageName;
        this.runtimeEnvironment = runtimeEnvironment;
    }

    public void upload() {
        // Runs on the calling thread. The file's upload is synchronized with its appends, so no
        // event is written while the file is being sent.
        eventLogFile.upload(serverEndpoints.buildUrl("v10/events/"));
    }
}
