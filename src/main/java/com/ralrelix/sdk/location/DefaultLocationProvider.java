package com.ralrelix.sdk.location;

import com.ralrelix.sdk.geofence.LocationProvider;

/**
 * The location provider when Google Play services are not available.
 */
public class DefaultLocationProvider extends LocationProvider {
}
