package com.ralrelix.sdk.source;

/**
 * Where a dispatcher's sightings come from.
 */
public interface SightingSource {
}
