package com.ralrelix.sdk.sightings;

/**
 * Orders sightings in the sighting pipeline.
 */
public class SightingSorter {
}
