/*
 * Keeps the Android Context from which the network status is to be read.
 */
package com.ralrelix.sdk.status;

import android.content.Context;

/**
 * Tells the device's network status.
 */
public class NetworkStatusProvider {

    public final Context context;

    public NetworkStatusProvider(Context context) {
        this.context = context;
    }
}
