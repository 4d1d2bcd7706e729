package com.ralrelix.sdk.scan;

/**
 * What the sightings of a scan are processed by.
 */
public interface ScanContext {
}
