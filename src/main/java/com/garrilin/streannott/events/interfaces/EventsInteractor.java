/*
 * Callback for a request to show the details of one scheduled event.
 */
package com.garrilin.streannott.events.interfaces;

import com.garrilin.streannott.events.model.ScheduledEvent;

public interface EventsInteractor {
    void onViewEventDetailsClick(ScheduledEvent eventDetails);
}
