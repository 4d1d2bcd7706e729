package com.ralrelix.sdk.scan;

/**
 * The filter of a sighting source's scan.
 */
public class ScanFilter {
}
