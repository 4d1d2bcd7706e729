package com.ralrelix.sdk.rssi;

import com.ralrelix.protocol.ProtocolBeaconSettings;
import com.ralrelix.sdk.logging.LogFactory;

/**
 * Whether sightings are logged against RSSI thresholds, and the thresholds (null: any RSSI).
 */
public class RssiRangeSettings {

    public static final LogFactory log = new LogFactory(RssiRangeSettings.class.getName());

    /**
     * Both flags are false until something sets them; this class never does.
     */
    public boolean enabled;
    public boolean valid;
    public ProtocolBeaconSettings thresholds = new ProtocolBeaconSettings();
}
