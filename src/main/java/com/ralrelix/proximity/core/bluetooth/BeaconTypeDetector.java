package com.ralrelix.proximity.core.bluetooth;

/**
 * Tells the beacon types apart; handed to the scanner.
 */
public class BeaconTypeDetector {
}
