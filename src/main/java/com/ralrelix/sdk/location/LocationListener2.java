package com.ralrelix.sdk.location;

/**
 * Told the locations of the device.
 */
public interface LocationListener2 {

    /**
     * Called on the dispatcher's task runner, not on the thread that found the location.
     */
    void onLocation(DeviceLocation location);
}
