package com.ralrelix.sdk.ble;

import com.ralrelix.proximity.core.bluetooth.BeaconTypeDetector;
import com.ralrelix.proximity.core.sighting.Sighting;
import com.ralrelix.proximity.impl.TransmitterInternal;
import com.ralrelix.sdk.runtime.RuntimeEnvironment;
import com.ralrelix.sdk.sighting.LifecycleListener;
import com.ralrelix.sdk.sighting.SightingDispatcher;

/**
 * Stand-in: the device's Bluetooth LE beacon scanner (a device; decoding radio advertisements is not done here).
 * While it scans, the sightings handed to {@link #deliver} go to its sighting dispatcher, as decoded beacon
 * sightings would; a test feeds sightings through it. {@link #adapterOn} plays the Bluetooth adapter's state.
 */
public class BleScanner implements LifecycleListener {

    public final SightingDispatcher dispatcher;
    public final BeaconTypeDetector detector;
    public final RuntimeEnvironment runtimeEnvironment;
    public volatile boolean adapterOn = true;
    public volatile boolean scanning;

    public BleScanner(SightingDispatcher dispatcher, BeaconTypeDetector detector, RuntimeEnvironment runtimeEnvironment) {
        this.dispatcher = dispatcher;
        this.detector = detector;
        this.runtimeEnvironment = runtimeEnvironment;
    }

    public boolean canStart() {
        return adapterOn;
    }

    public void start() {
        if (canStart()) {
            scanning = true;
        }
    }

    public void stop() {
        scanning = false;
    }

    /** A beacon was sighted: it reaches the dispatcher while the scanner scans. */
    public void deliver(Sighting sighting, TransmitterInternal transmitter) {
        if (scanning) {
            dispatcher.dispatchSighting(sighting, transmitter);
        }
    }
}
