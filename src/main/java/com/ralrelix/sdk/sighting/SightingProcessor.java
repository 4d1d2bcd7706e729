package com.ralrelix.sdk.sighting;

/**
 * Handles processing for sightings.
 */
public interface SightingProcessor {
}
