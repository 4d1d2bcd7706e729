package com.ralrelix.sdk.sources;

import com.ralrelix.sdk.location.DeviceLocation;
import com.ralrelix.sdk.location.LocationListener2;

/**
 * A source of device locations: it hands the locations it accepts to its listeners.
 */
public interface LocationSource {

    /**
     * Listeners receive only the locations this source accepts, the fetched last location
     * included.
     */
    void addListener(LocationListener2 listener);

    /** @return the location when it is accepted (and handed on), else null */
    DeviceLocation filterLocation(DeviceLocation location);

    /** @return the device's last known location, handed on as well, or null */
    DeviceLocation fetchLastLocation();
}
