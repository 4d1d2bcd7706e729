package com.ralrelix.sdk.beacons;

/**
 * The cache of the beacons seen.
 */
public class BeaconCache {
}
