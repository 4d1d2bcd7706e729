package com.garrilin.streannott.util;

import com.garrilin.streannott.application.AppController;

/**
 * The kind of device the app runs on, as the API's device-type parameter takes it.
 */
public class DeviceUtil {

    /** @return "phone", "tablet" or "stb" */
    public static String getDeviceType() {
        // Takes no context from the caller; AppController's instance is used instead.
        return Helper.getDeviceKind(AppController.getInstance());
    }
}
