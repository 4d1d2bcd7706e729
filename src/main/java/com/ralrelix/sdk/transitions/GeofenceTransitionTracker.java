package com.ralrelix.sdk.transitions;

import android.app.Application;

/**
 * Tracks the geofence transitions of the application (one instance).
 */
public class GeofenceTransitionTracker {
    /**
     * The constructor does not set it; it stays null until assigned from outside.
     */
    public static GeofenceTransitionTracker instance;

    public final Application application;

    public GeofenceTransitionTracker(Application application) {
        this.application = application;
    }
}
