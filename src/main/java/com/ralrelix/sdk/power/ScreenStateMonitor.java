package com.ralrelix.sdk.power;

import com.qsl.faar.service.location.sensors.ScreenSensor;

/**
 * Follows the screen state through the screen sensor.
 */
public class ScreenStateMonitor {

    /**
     * Only the sensor is kept; nothing here reads or listens to it.
     */
    public final ScreenSensor screenSensor;

    public ScreenStateMonitor(ScreenSensor screenSensor) {
        this.screenSensor = screenSensor;
    }
}
