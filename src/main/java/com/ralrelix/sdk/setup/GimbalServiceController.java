/*
 * Holds the context it is constructed with in a final field, alongside static slots for an
 * application context and one shared instance, and a logger named after the class.
 */
package com.ralrelix.sdk.setup;

import android.content.Context;

import com.ralrelix.sdk.logging.GimbalLogger;

/**
 * Controls the SDK's background service (one instance).
 */
public class GimbalServiceController {
    public static Context appContext;
    public static GimbalServiceController instance;
    public static final GimbalLogger logger = new GimbalLogger(GimbalServiceController.class.getName());

    public final Context context;

    public GimbalServiceController(Context context) {
        this.context = context;
    }
}
