package com.ralrelix.sdk.locationfilter;

import com.ralrelix.sdk.location.DeviceLocation;
import com.ralrelix.sdk.location.LocationListener2;
import com.ralrelix.sdk.locationengine.LocationDispatcher;

/**
 * Takes the locations the provider accepted and hands them to the dispatcher it is given.
 */
public class LocationFilter implements LocationListener2 {

    public volatile LocationDispatcher dispatcher;

    public void setDispatcher(LocationDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onLocation(DeviceLocation location) {
        // Read once into a local, so a concurrent setDispatcher cannot change it between the null
        // check and the call.
        LocationDispatcher target = dispatcher;
        if (target != null) {
            target.dispatch(location);
        }
    }
}
