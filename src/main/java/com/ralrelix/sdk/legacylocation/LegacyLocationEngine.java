/*
 * Holds the collaborators of the location engine used without the fused provider. Construction
 * hands the task runner to LocationEngine, which builds the dispatcher that this engine's
 * locations pass through. Starting is inherited: it adds the inherited filter as a listener of the
 * SDK's location provider. The fields are public and final, so other parts read these
 * collaborators from the engine once it is built.
 */
package com.ralrelix.sdk.legacylocation;

import android.content.Context;

import com.ralrelix.sdk.config.ServerConfig;
import com.ralrelix.sdk.config.UserPreferences;
import com.ralrelix.sdk.execution.ExecutionManager;
import com.ralrelix.sdk.execution.TaskRunner;
import com.ralrelix.sdk.geofencing.GeofenceHelper;
import com.ralrelix.sdk.locationengine.LocationEngine;
import com.ralrelix.sdk.motion.MotionDetectorImpl;
import com.ralrelix.sdk.placemonitor.PlaceMonitor;
import com.ralrelix.sdk.power.ScreenStateMonitor;
import com.ralrelix.sdk.runtime.RuntimeEnvironment;

/**
 * The location engine without the fused location provider, helped by motion and screen state.
 */
public class LegacyLocationEngine extends LocationEngine {

    public final Context context;
    /**
     * Geofence helper handed in by the caller; this class stores it without building one.
     */
    public final GeofenceHelper geofenceMonitor;
    /**
     * Shared motion detector; the same instance may also serve other parts of the place manager.
     */
    public final MotionDetectorImpl motionDetector;
    public final PlaceMonitor placeMonitor;
    public final ScreenStateMonitor screenStateMonitor;
    public final UserPreferences userPreferences;
    public final ServerConfig serverConfig;
    public final ExecutionManager executionManager;
    public final RuntimeEnvironment runtimeEnvironment;

    /**
     * Every argument is stored as given; none is checked for null here.
     */
    public LegacyLocationEngine(Context context, GeofenceHelper geofenceMonitor, MotionDetectorImpl motionDetector,
                                PlaceMonitor placeMonitor, ScreenStateMonitor screenStateMonitor,
                                UserPreferences userPreferences, ServerConfig serverConfig,
                                ExecutionManager executionManager, RuntimeEnvironment runtimeEnvironment,
                                TaskRunner taskRunner) {
        // The superclass call must come first; it creates the dispatcher on this task runner, so
        // every listener added through getDispatcher() runs there.
        super(taskRunner);
        this.context = context;
        this.geofenceMonitor = geofenceMonitor;
        this.motionDetector = motionDetector;
        this.placeMonitor = placeMonitor;
        this.screenStateMonitor = screenStateMonitor;
        this.userPreferences = userPreferences;
        this.serverConfig = serverConfig;
        this.executionManager = executionManager;
        this.runtimeEnvironment = runtimeEnvironment;
    }
}
