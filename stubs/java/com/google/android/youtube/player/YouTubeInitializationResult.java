package com.google.android.youtube.player;

/** Stand-in: the YouTube Android Player API (a renderer; never published to a registry). Whether the service is there. */
public enum YouTubeInitializationResult {
    /**
     * The real enum has more values.
     */
    SUCCESS,
    SERVICE_MISSING
}
