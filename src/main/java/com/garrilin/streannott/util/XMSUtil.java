package com.garrilin.streannott.util;

import com.garrilin.streannott.application.AppController;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Which mobile services the device has: Google's (GMS) or not (e.g. Huawei devices).
 */
public class XMSUtil {

    /**
     * Only SUCCESS counts; Play services that are missing, disabled or in need of an update all
     * give false.
     */
    public static boolean isGMSAvailable() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(AppController.getInstance())
                == ConnectionResult.SUCCESS;
    }
}
