/*
 * Keeps the device information and server configuration it is given in final fields; the class has
 * no other behaviour.
 */
package com.ralrelix.sdk.scanning;

import com.ralrelix.sdk.config.ServerConfig;
import com.ralrelix.sdk.device.DeviceInfo;

/**
 * The clock of scans on the device.
 */
public class ScanClock {
    public final DeviceInfo deviceInfo;
    public final ServerConfig serverConfig;

    public ScanClock(DeviceInfo deviceInfo, ServerConfig serverConfig) {
        this.deviceInfo = deviceInfo;
        this.serverConfig = serverConfig;
    }
}
