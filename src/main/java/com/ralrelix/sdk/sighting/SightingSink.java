package com.ralrelix.sdk.sighting;

/**
 * This interface is responsible for receiving sightings from a sighting source.
 */
public interface SightingSink {
}
