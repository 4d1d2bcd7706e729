package com.ralrelix.sdk.placemonitor;

import com.ralrelix.sdk.lifecycle.Component;

/**
 * Watches the device's arrivals at and departures from places while it is started.
 */
public interface PlaceMonitor extends Component {
}
