package com.ralrelix.sdk.scanning;

import com.ralrelix.sdk.beacons.BeaconCache;
import com.ralrelix.sdk.ble.BleScanner;
import com.ralrelix.sdk.ble.ScanStateListener;
import com.ralrelix.sdk.proximity.ProximityManager;

import java.util.Map;

/**
 * Coordinates the scanner with the Bluetooth state: while listening, the adapter's state changes go to the sighting
 * dispatcher, which starts and stops the scanner.
 */
public class ScanCoordinator implements ScanStateListener {

    public final BeaconCache beaconCache;
    public final Map<String, Object> beaconStates;
    public BleScanner scanner;
    /**
     * Volatile so start and stop from one thread are seen by the callback on another.
     */
    public volatile boolean listening;

    public ScanCoordinator(BeaconCache beaconCache, Map<String, Object> beaconStates) {
        this.beaconCache = beaconCache;
        this.beaconStates = beaconStates;
    }

    public void startListening() {
        listening = true;
    }

    public void stopListening() {
        listening = false;
    }

    @Override
    public void onScanStateChanged(int newState) {
        if (listening) {
            // Throws unless the ProximityManager instance and its dispatcher are set.
            ProximityManager.getInstance().sightingDispatcher.onScanStateChanged(newState);
        }
    }
}
