/*
 * Holds the collaborators used to handle beacon visits: the beacon registry, user preferences,
 * task runner, scan clock, server configuration, sighting filter, visit event factory and scan
 * policy, all set once in the constructor. It is a LifecycleListener, and a VisitCloser takes it
 * as an input alongside a VisitTracker.
 */
package com.ralrelix.sdk.sightings;

import com.ralrelix.sdk.beacons.BeaconRegistry;
import com.ralrelix.sdk.config.ServerConfig;
import com.ralrelix.sdk.config.UserPreferences;
import com.ralrelix.sdk.execution.TaskRunner;
import com.ralrelix.sdk.scan.ScanPolicy;
import com.ralrelix.sdk.scanning.ScanClock;
import com.ralrelix.sdk.sighting.LifecycleListener;
import com.ralrelix.sdk.visit.VisitEventFactory;

/**
 * Manages the visits of the beacons sighted.
 */
public class VisitManager implements LifecycleListener {
    public final BeaconRegistry beaconRegistry;
    public final UserPreferences userPreferences;
    public final TaskRunner taskRunner;
    public final ScanClock scanClock;
    public final ServerConfig serverConfig;
    public final SightingFilter sightingFilter;
    public final VisitEventFactory visitEventFactory;
    public final ScanPolicy scanPolicy;

    /**
     * Each argument is stored as given with no null check, so a missing collaborator shows up only
     * where it is later used.
     */
    public VisitManager(BeaconRegistry beaconRegistry, UserPreferences userPreferences, TaskRunner taskRunner,
                        ScanClock scanClock, ServerConfig serverConfig, SightingFilter sightingFilter,
                        VisitEventFactory visitEventFactory, ScanPolicy scanPolicy) {
        this.beaconRegistry = beaconRegistry;
        this.userPreferences = userPreferences;
        this.taskRunner = taskRunner;
        this.scanClock = scanClock;
        this.serverConfig = serverConfig;
        this.sightingFilter = sightingFilter;
        this.visitEventFactory = visitEventFactory;
        this.scanPolicy = scanPolicy;
    }
}
