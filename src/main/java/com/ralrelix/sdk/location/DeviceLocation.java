package com.ralrelix.sdk.location;

import android.location.Location;

/**
 * A location of the device: latitude and longitude in degrees, accuracy in meters.
 */
public class DeviceLocation {

    public final double latitude;
    public final double longitude;
    public final float accuracy;

    /**
     * The values are copied at once. Accuracy is 0 when the Location has none.
     */
    public DeviceLocation(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        accuracy = location.getAccuracy();
    }
}
