/*
 * Gathers what a location engine on the fused provider needs: the geofence helper, place monitor,
 * user preferences, server settings, an execution manager and the runtime environment. The task
 * runner goes to the LocationEngine base class.
 */
package com.ralrelix.sdk.fusedlocation;

import android.content.Context;

import com.ralrelix.sdk.config.ServerConfig;
import com.ralrelix.sdk.config.UserPreferences;
import com.ralrelix.sdk.execution.ExecutionManager;
import com.ralrelix.sdk.execution.TaskRunner;
import com.ralrelix.sdk.geofencing.GeofenceHelper;
import com.ralrelix.sdk.locationengine.LocationEngine;
import com.ralrelix.sdk.placemonitor.PlaceMonitor;
import com.ralrelix.sdk.runtime.RuntimeEnvironment;

/**
 * The location engine over Play services' fused location provider.
 */
public class FusedLocationEngine extends LocationEngine {

    public final Context context;
    public final GeofenceHelper geofenceMonitor;
    public final PlaceMonitor placeMonitor;
    public final UserPreferences userPreferences;
    public final ServerConfig serverConfig;
    /**
     * A second executor, separate from the task runner given to the base class.
     */
    public final ExecutionManager executionManager;
    public final RuntimeEnvironment runtimeEnvironment;

    /**
     * Only stores its arguments; no work is started here.
     */
    public FusedLocationEngine(Context context, GeofenceHelper geofenceMonitor, PlaceMonitor placeMonitor,
                               UserPreferences userPreferences, ServerConfig serverConfig,
                               ExecutionManager executionManager, RuntimeEnvironment runtimeEnvironment,
                               TaskRunner taskRunner) {
        // The base constructor runs before these fields are assigned, so anything it calls cannot
        // see them yet.
        super(taskRunner);
        this.context = context;
        this.geofenceMonitor = geofenceMonitor;
        this.placeMonitor = placeMonitor;
        this.userPreferences = userPreferences;
        this.serverConfig = serverConfig;
        this.executionManager = executionManager;
        this.runtimeEnvironment = runtimeEnvironment;
    }
}
