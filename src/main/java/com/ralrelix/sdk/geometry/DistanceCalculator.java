package com.ralrelix.sdk.geometry;

import android.location.Location;

/**
 * Distances on the earth's surface.
 */
public class DistanceCalculator {

    /** @return the distance in meters between two points given in degrees */
    public double distance(double latitude1, double longitude1, double latitude2, double longitude2) {
        // The platform writes the distance into the first slot; it adds bearings only when the
        // array is longer, so one slot is enough.
        float[] results = new float[1];
        Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, results);
        return results[0];
    }
}
