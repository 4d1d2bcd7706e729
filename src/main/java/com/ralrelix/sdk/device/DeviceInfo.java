package com.ralrelix.sdk.device;

import android.content.Context;
import android.os.Build;

/**
 * The device the SDK runs on and what it can do.
 */
public class DeviceInfo {

    public final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    /** @return whether activity lifecycle callbacks are there (API 14 on) */
    public boolean supportsActivityLifecycle() {
        // ICE_CREAM_SANDWICH is API level 14, the first with activity lifecycle callbacks.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
