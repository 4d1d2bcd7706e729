/*
 * Holds the user preferences and device information a registration payload is built from; the
 * constructor only stores the two references in final fields.
 */
package com.ralrelix.sdk.registration;

import com.ralrelix.sdk.config.UserPreferences;
import com.ralrelix.sdk.device.DeviceInfo;

/**
 * Builds the payload a device registers with.
 */
public class RegistrationPayloadBuilder {

    public final UserPreferences userPreferences;
    public final DeviceInfo deviceInfo;

    public RegistrationPayloadBuilder(UserPreferences userPreferences, DeviceInfo deviceInfo) {
        this.userPreferences = userPreferences;
        this.deviceInfo = deviceInfo;
    }
}
