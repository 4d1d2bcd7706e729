package com.ralrelix.sdk.bluetooth;

import android.content.Context;

/**
 * The device's Bluetooth adapter, for the app (one instance).
 */
public class BluetoothAdapterWrapper {
    /**
     * The constructor leaves this null; assigning it is up to the caller.
     */
    public static BluetoothAdapterWrapper instance;

    public final Context context;

    public BluetoothAdapterWrapper(Context context) {
        this.context = context;
    }
}
