package com.ralrelix.sdk.sighting;

/**
 * Simple tagging interface that marks lifecycle listeners.
 */
public interface LifecycleListener { }
