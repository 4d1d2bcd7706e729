package com.ralrelix.sdk.placemanager;

import android.content.Context;

import com.qsl.faar.service.location.sensors.ScreenSensor;
import com.ralrelix.sdk.geofencing.GeofenceHelper;
import com.ralrelix.sdk.locationengine.LocationDispatcher;
import com.ralrelix.sdk.locationengine.LocationEngine;
import com.ralrelix.sdk.locationfilter.LocationFilterSettings;
import com.ralrelix.sdk.motion.MotionDetectorImpl;
import com.ralrelix.sdk.placecomponents.PlaceComponentController;
import com.ralrelix.sdk.placecomponents.PlaceComponents;
import com.ralrelix.sdk.placemonitor.PlaceEventStore;
import com.ralrelix.sdk.placemonitor.PlaceMonitor;
import com.ralrelix.sdk.power.ScreenStateMonitor;

/**
 * The place part of the SDK (one instance): holds its parts, which {@code SdkHelpers.initializeSdk} builds.
 * The geofence monitor and the place state store are not built by it (null).
 */
public class PlaceManager {

    /**
     * Static, so it is shared by everything in the process that uses the place part.
     */
    public static Context appContext;
    /**
     * The single instance, set from elsewhere.
     */
    public static PlaceManager instance;

    public PlaceMonitor placeMonitor;
    public MotionDetectorImpl motionDetector;
    public ScreenSensor screenSensor;
    public ScreenStateMonitor screenStateMonitor;
    public LocationEngine locationEngine;
    public LocationFilterSettings locationFilterSettings;
    public LocationDispatcher locationDispatcher;
    public PlaceComponents placeComponents;
    public PlaceComponentController placeComponentController;
    /**
     * Stays null as built, so users must allow for null.
     */
    public GeofenceHelper geofenceMonitor;
    /**
     * Stays null as built, like the geofence monitor.
     */
    public PlaceEventStore placeStateStore;
}
