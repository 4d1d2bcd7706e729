package com.ralrelix.sdk.sightings;

import com.ralrelix.sdk.device.DeviceInfo;

/**
 * The clock sightings are timed with on the device.
 */
public class SightingClock {
    /**
     * Set once by the constructor and never replaced afterwards.
     */
    public final DeviceInfo deviceInfo;

    public SightingClock(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
