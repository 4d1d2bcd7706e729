package com.ralrelix.sdk.locationengine;

import com.ralrelix.sdk.device.DeviceInfo;
import com.ralrelix.sdk.googleservices.GooglePlayServicesChecker;

/**
 * Chooses how locations are obtained, from the device's capabilities and Play services.
 */
public class LocationStrategySelector {

    public final DeviceInfo deviceCapabilities;
    public final GooglePlayServicesChecker playServicesChecker;

    /**
     * Holds the device info and Play services checker that the choice of strategy is made from.
     */
    public LocationStrategySelector(DeviceInfo deviceCapabilities, GooglePlayServicesChecker playServicesChecker) {
        this.deviceCapabilities = deviceCapabilities;
        this.playServicesChecker = playServicesChecker;
    }
}
