package com.ralrelix.sdk.motion;

/**
 * Detects motion of the device from its motion sensor.
 */
public class MotionDetectorImpl {

    public final MotionSensor sensor;

    public MotionDetectorImpl(MotionSensor sensor) {
        // Keeps the sensor that motion is detected from.
        this.sensor = sensor;
    }
}
