/*
 * Lazily makes one shared holder of a beacon registry and a beacon type detector; synchronized
 * getInstance keeps concurrent first calls from making two, so every caller gets the same pair.
 */
package com.ralrelix.sdk.services;

import com.ralrelix.proximity.core.bluetooth.BeaconTypeDetector;
import com.ralrelix.sdk.beacons.BeaconRegistry;

/**
 * Holds the beacon registry and the beacon type detector.
 */
public class BeaconServices {

    private static BeaconServices instance;

    public final BeaconRegistry beaconRegistry = new BeaconRegistry();
    public final BeaconTypeDetector beaconTypeDetector = new BeaconTypeDetector();

    public static synchronized BeaconServices getInstance() {
        if (instance == null) {
            instance = new BeaconServices();
        }
        return instance;
    }
}
