package com.ralrelix.sdk.sightings;

/**
 * Drops repeated sightings in the sighting pipeline.
 */
public class SightingDeduplicator {
}
