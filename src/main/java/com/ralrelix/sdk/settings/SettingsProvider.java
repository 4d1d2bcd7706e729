/*
 * One lazily made shared instance; synchronized getInstance keeps concurrent first calls from
 * making two, and getRssiRangeSettings returns the same mutable RssiRangeSettings each time, so
 * changes reach every reader.
 */
package com.ralrelix.sdk.settings;

import com.ralrelix.sdk.rssi.RssiRangeSettings;

/**
 * Holds the settings the proximity part reads.
 */
public class SettingsProvider {

    private static SettingsProvider instance;

    private final RssiRangeSettings rssiRangeSettings = new RssiRangeSettings();

    public static synchronized SettingsProvider getInstance() {
        if (instance == null) {
            instance = new SettingsProvider();
        }
        return instance;
    }

    public RssiRangeSettings getRssiRangeSettings() {
        return rssiRangeSettings;
    }
}
