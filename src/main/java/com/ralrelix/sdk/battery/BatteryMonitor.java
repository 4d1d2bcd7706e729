/*
 * Holds the task runner, user preferences and server config it is given. All three references are
 * final and are set only once, by the constructor.
 */
package com.ralrelix.sdk.battery;

import com.ralrelix.sdk.config.ServerConfig;
import com.ralrelix.sdk.config.UserPreferences;
import com.ralrelix.sdk.execution.TaskRunner;

/**
 * Watches the battery for the proximity part.
 */
public class BatteryMonitor {
    public final TaskRunner taskRunner;
    public final UserPreferences userPreferences;
    public final ServerConfig serverConfig;

    public BatteryMonitor(TaskRunner taskRunner, UserPreferences userPreferences, ServerConfig serverConfig) {
        this.taskRunner = taskRunner;
        this.userPreferences = userPreferences;
        this.serverConfig = serverConfig;
    }
}
