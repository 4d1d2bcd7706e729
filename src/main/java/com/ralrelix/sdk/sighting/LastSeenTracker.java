package com.ralrelix.sdk.sighting;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds last seen data for sensors.
 */
public class LastSeenTracker {
    /** Map of last seen values. */
    public Map<String, Long> lastSeen;

    /** Constructor. */
    public LastSeenTracker() {
        // This is a plain HashMap with no locking of its own, so concurrent writers need outside
        // synchronization.
        lastSeen = new HashMap<>();
    }
}
