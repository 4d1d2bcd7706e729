package com.ralrelix.sdk.runtime;

import android.content.Context;

/**
 * The app the SDK runs in: its application context.
 */
public class RuntimeEnvironment {

    /**
     * Held for this object's life, so an activity context here would be kept alive with it.
     */
    public final Context context;

    public RuntimeEnvironment(Context context) {
        this.context = context;
    }
}
