/*
 * Gathers what a device status report draws on: user preferences, a status component, device
 * information, and the network, battery and permission providers, each of which wraps a Context.
 * Everything is passed in and kept in final fields, so a reporter keeps the same providers for its
 * whole life.
 */
package com.ralrelix.sdk.status;

import com.ralrelix.sdk.config.UserPreferences;
import com.ralrelix.sdk.device.DeviceInfo;
import com.ralrelix.sdk.lifecycle.Component;

/**
 * Reports the device's status (network, battery, permissions) through the status component.
 */
public class DeviceStatusReporter {

    public final UserPreferences userPreferences;
    /**
     * Typed as the generic lifecycle Component, so any component with start and stop can be passed
     * here.
     */
    public final Component statusComponent;
    public final DeviceInfo deviceInfo;
    public final NetworkStatusProvider networkStatusProvider;
    public final BatteryStatusProvider batteryStatusProvider;
    public final PermissionStatusProvider permissionStatusProvider;

    public DeviceStatusReporter(UserPreferences userPreferences, Component statusComponent, DeviceInfo deviceInfo,
                                NetworkStatusProvider networkStatusProvider,
                                BatteryStatusProvider batteryStatusProvider,
                                PermissionStatusProvider permissionStatusProvider) {
        this.userPreferences = userPreferences;
        this.statusComponent = statusComponent;
        this.deviceInfo = deviceInfo;
        this.networkStatusProvider = networkStatusProvider;
        this.batteryStatusProvider = batteryStatusProvider;
        this.permissionStatusProvider = permissionStatusProvider;
    }
}
