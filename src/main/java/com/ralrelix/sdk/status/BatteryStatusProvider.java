/*
 * Keeps the Android Context from which the battery status is to be read.
 */
package com.ralrelix.sdk.status;

import android.content.Context;

/**
 * Tells the device's battery status.
 */
public class BatteryStatusProvider {

    public final Context context;

    public BatteryStatusProvider(Context context) {
        this.context = context;
    }
}
