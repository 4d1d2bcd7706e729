/*
 * Turns an internal place event into the organisation-level event, serialises it to JSON, appends
 * it to the event log file and then asks the event logger to upload. The report method uses only
 * the log file, the serializer, the logger and the organisation id, which it reads from the Sdk
 * singleton on each call. The package name, place repository and report listener are stored but
 * not used in report.
 */
package com.ralrelix.sdk.status;

import com.ralrelix.internal.location.services.InternalPlaceEvent;
import com.ralrelix.sdk.config.JsonSerializer;
import com.ralrelix.sdk.config.UserPreferences;
import com.ralrelix.sdk.eventlog.EventLogFile;
import com.ralrelix.sdk.eventlog.EventLogger;
import com.ralrelix.sdk.places.PlaceRepository;
import com.ralrelix.sdk.setup.Sdk;
import com.ralrelix.sdk.setup.SdkHelpers;

/**
 * Reports arrivals and departures: each is written to the event log as the protocol's place event and the event
 * log is uploaded.
 */
public class PlaceEventReporter {

    public final UserPreferences userPreferences;
    public final String packageName;
    public final PlaceRepository placeRepository;
    public final EventLogFile eventLogFile;
    public final JsonSerializer jsonSerializer;
    public final EventLogger eventRecorder;
    public final Object reportListener;

    public PlaceEventReporter(UserPreferences userPreferences, String packageName, PlaceRepository placeRepository,
                              EventLogFile eventLogFile, JsonSerializer jsonSerializer, EventLogger eventRecorder,
                              Object reportListener) {
        this.userPreferences = userPreferences;
        this.packageName = packageName;
        this.placeRepository = placeRepository;
        this.eventLogFile = eventLogFile;
        this.jsonSerializer = jsonSerializer;
        this.eventRecorder = eventRecorder;
        this.reportListener = reportListener;
    }

    public void report(InternalPlaceEvent event) {
        // The organisation id is fetched from Sdk.getInstance() on every call, so a configuration
        // change takes effect at the next report. The append comes first so the upload is
        // requested only after the event is in the log.
        eventLogFile.append(jsonSerializer.serialize(
                SdkHelpers.toOrganizationPlaceEvent(event, Sdk.getInstance().config.getOrganizationId())));
        eventRecorder.upload();
    }
}
