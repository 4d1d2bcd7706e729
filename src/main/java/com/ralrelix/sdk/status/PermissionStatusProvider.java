package com.ralrelix.sdk.status;

import android.content.Context;

/**
 * Tells the device's permissions granted to the app.
 */
public class PermissionStatusProvider {

    public final Context context;

    public PermissionStatusProvider(Context context) {
        this.context = context;
    }
}
