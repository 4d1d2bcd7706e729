package com.ralrelix.sdk.services;

import com.ralrelix.sdk.sighting.LastSeenTracker;

/**
 * Holds the tracker of when each sensor was last seen.
 */
public class Services {

    private static Services instance;

    /**
     * One tracker per holder and never replaced, so every caller of getInstance shares it.
     */
    private final LastSeenTracker lastSeenTracker = new LastSeenTracker();

    public static synchronized Services getInstance() {
        if (instance == null) {
            instance = new Services();
        }
        return instance;
    }

    public LastSeenTracker getLastSeenTracker() {
        return lastSeenTracker;
    }
}
