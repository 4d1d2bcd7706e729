package com.ralrelix.sdk.googleservices;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.ralrelix.sdk.logging.GimbalLogger;

/**
 * Tells whether Google Play services can be used on the device.
 */
public class GooglePlayServicesChecker {

    public static final GimbalLogger logger = new GimbalLogger(GooglePlayServicesChecker.class.getName());
    /** Whether the fused location services of Play services can be used; null until it was found out. */
    public static Boolean locationServicesAvailable;

    public final Context context;

    public GooglePlayServicesChecker(Context context) {
        this.context = context;
    }

    public boolean isPlayServicesAvailable() {
        // Any status other than SUCCESS counts as unavailable, including an update being required
        // or the services being disabled.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }
}
