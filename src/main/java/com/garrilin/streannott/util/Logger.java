/*
 * Writes the app's debug and error messages to Android's log under one tag; a null message prints
 * as "null".
 */
package com.garrilin.streannott.util;

import android.util.Log;

public class Logger {

    private static final String TAG = "StreannOTT";

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void logError(String message, Throwable throwable) {
        Log.e(TAG, String.valueOf(message), throwable);
    }
}
