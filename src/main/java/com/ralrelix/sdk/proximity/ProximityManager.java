/*
 * Holds the proximity part's collaborators as public fields of one shared object that getInstance
 * returns, and other classes reach the sighting dispatcher through it (ScanCoordinator on
 * scan-state changes, SightingReporter on start and stop). createScanner links a new scanner and
 * the sighting dispatcher to each other in both directions. As a preference listener it turns
 * changes of the Api_Key preference into starting or stopping the component registry.
 */
package com.ralrelix.sdk.proximity;

import android.content.Context;

import com.ralrelix.proximity.core.bluetooth.BeaconTypeDetector;
import com.ralrelix.proximity.core.bluetooth.BluetoothStateChangeReceiver;
import com.ralrelix.proximity.core.sighting.SightingProcessorImpl;
import com.ralrelix.sdk.activity.ActivityLifecycleTracker;
import com.ralrelix.sdk.battery.BatteryMonitor;
import com.ralrelix.sdk.beacons.BeaconCache;
import com.ralrelix.sdk.ble.BleScanner;
import com.ralrelix.sdk.common.PreferenceStore;
import com.ralrelix.sdk.config.ServerConfig;
import com.ralrelix.sdk.config.UserPreferences;
import com.ralrelix.sdk.device.DeviceInfo;
import com.ralrelix.sdk.logging.GimbalLogger;
import com.ralrelix.sdk.proximitycomponents.ProximityComponents;
import com.ralrelix.sdk.runtime.RuntimeEnvironment;
import com.ralrelix.sdk.scanning.ScanCoordinator;
import com.ralrelix.sdk.setup.ScanLauncher;
import com.ralrelix.sdk.setup.Sdk;
import com.ralrelix.sdk.sighting.SightingDispatcher;
import com.ralrelix.sdk.sightings.SightingForwarder;
import com.ralrelix.sdk.sightings.SightingPipeline;
import com.ralrelix.sdk.sightings.SightingSettings;
import com.ralrelix.sdk.sightings.SightingUploader;
import com.ralrelix.sdk.sightings.VisitManager;
import com.ralrelix.sdk.storage.SightingStore;
import com.ralrelix.sdk.transport.SightingTransport;
import com.ralrelix.sdk.visit.VisitTracker;

import java.util.Map;

/**
 * The proximity (beacon) part of the SDK (one instance): holds its parts, which {@code SdkHelpers.initializeSdk}
 * builds, makes its scanner, and runs its components while the app has an API key.
 */
public class ProximityManager implements PreferenceStore.Listener {

    public static Context appContext;
    /**
     * getInstance returns this field as is, so it is null until assigned;
     * ScanCoordinator.onScanStateChanged and SightingReporter.start and stop dereference the
     * result directly, so it must be set before they run.
     */
    public static ProximityManager instance;
    public static final GimbalLogger logger = new GimbalLogger(ProximityManager.class.getName());

    public Sdk sdk;
    public UserPreferences userPreferences;
    public ServerConfig serverConfig;
    public RuntimeEnvironment runtimeEnvironment;
    public DeviceInfo deviceCapabilities;
    public SightingStore sightingStore;
    public SightingSettings sightingSettings;
    public SightingTransport sightingTransport;
    public BatteryMonitor batteryMonitor;
    public BeaconCache beaconCache;
    public Map<String, Object> beaconStates;
    public BluetoothStateChangeReceiver bluetoothStateChangeReceiver;
    public ScanCoordinator scanCoordinator;
    public VisitTracker visitTracker;
    public SightingProcessorImpl sightingProcessor;
    public VisitManager visitManager;
    public SightingUploader sightingUploader;
    public SightingForwarder sightingForwarder;
    public SightingPipeline sightingPipeline;
    public SightingDispatcher sightingDispatcher;
    public BeaconTypeDetector beaconTypeDetector;
    public BleScanner beaconScanner;
    public ProximityComponents proximityComponents;
    public ScanLauncher scanLauncher;
    public ActivityLifecycleTracker activityLifecycleTracker;

    public static ProximityManager getInstance() {
        return instance;
    }

    /** @return the scanner whose sightings go to the dispatcher */
    public BleScanner createScanner(SightingDispatcher dispatcher, BeaconTypeDetector detector,
                                    RuntimeEnvironment runtimeEnvironment) {
        BleScanner scanner = new BleScanner(dispatcher, detector, runtimeEnvironment);
        // Sets the back-link before returning so the dispatcher can reach the scanner it feeds;
        // the field is overwritten on each call, so only the latest scanner made here stays linked
        // to that dispatcher.
        dispatcher.scanner = scanner;
        return scanner;
    }

    /** With an API key the proximity components run; without one they stop. */
    @Override
    public void onPreferenceChanged(String key, Object value) {
        // Only the Api_Key key is acted on; changes to any other key are ignored, and so is any
        // change made while proximityComponents is still null, so a key set before then does not
        // start the registry here.
        if ("Api_Key".equals(key) && proximityComponents != null) {
            // Any non-null value, whatever its content, starts the registry, while null (the key
            // removed) stops it.
            if (value != null) {
                proximityComponents.registry.start();
            } else {
                proximityComponents.registry.stop();
            }
        }
    }
}
