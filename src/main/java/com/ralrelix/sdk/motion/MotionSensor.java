/*
 * Holds the Context given at construction for the device's motion sensor.
 */
package com.ralrelix.sdk.motion;

import android.content.Context;

/**
 * The device's motion sensor.
 */
public class MotionSensor {

    public final Context context;

    public MotionSensor(Context context) {
        this.context = context;
    }
}
