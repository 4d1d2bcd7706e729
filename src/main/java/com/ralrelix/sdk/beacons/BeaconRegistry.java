package com.ralrelix.sdk.beacons;

/**
 * The registry of the known beacons.
 */
public class BeaconRegistry {
}
