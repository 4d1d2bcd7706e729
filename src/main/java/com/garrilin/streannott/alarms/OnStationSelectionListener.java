/*
 * Callback for the station picked in the alarm's station list.
 */
package com.garrilin.streannott.alarms;

import com.garrilin.streannott.model.reseller.FeaturedContentDTO;

public interface OnStationSelectionListener {

    void stationSelected(FeaturedContentDTO station);
}
