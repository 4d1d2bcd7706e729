/*
 * Callback with a single no-argument notice, onMaxDevicesReached, taking nothing.
 */
package com.garrilin.streannott.interfaces;

public interface MaxStreamingDevicesDetector {

    void onMaxDevicesReached();
}
