/*
 * Keeps the scan coordinator plus device, preference and server settings. start only turns on the
 * coordinator's listening flag, so from then on Bluetooth scan-state changes are forwarded to the
 * sighting dispatcher.
 */
package com.ralrelix.sdk.setup;

import com.ralrelix.sdk.config.ServerConfig;
import com.ralrelix.sdk.config.UserPreferences;
import com.ralrelix.sdk.device.DeviceInfo;
import com.ralrelix.sdk.scanning.ScanCoordinator;

/**
 * Launches scanning: the coordinator starts listening to the Bluetooth state.
 */
public class ScanLauncher {

    public final ScanCoordinator scanCoordinator;
    public final DeviceInfo deviceInfo;
    public final UserPreferences userPreferences;
    public final ServerConfig serverConfig;

    public ScanLauncher(ScanCoordinator scanCoordinator, DeviceInfo deviceInfo, UserPreferences userPreferences,
                        ServerConfig serverConfig) {
        this.scanCoordinator = scanCoordinator;
        this.deviceInfo = deviceInfo;
        this.userPreferences = userPreferences;
        this.serverConfig = serverConfig;
    }

    /**
     * Repeated calls have no further effect because this only sets a flag to true;
     * ScanCoordinator.stopListening clears it.
     */
    public void start() {
        scanCoordinator.startListening();
    }
}
