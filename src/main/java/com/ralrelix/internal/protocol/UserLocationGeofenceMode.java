package com.ralrelix.internal.protocol;

/**
 * Which transitions of the user's location the place geofences are watched for.
 */
public enum UserLocationGeofenceMode {
    /**
     * ENTER_AND_EXIT watches both transitions. EXIT_ONLY leaves entries unwatched.
     */
    ENTER_AND_EXIT,
    EXIT_ONLY
}
