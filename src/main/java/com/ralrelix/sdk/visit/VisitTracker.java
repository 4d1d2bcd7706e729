/*
 * Holds the collaborators used to track beacon visits: the registry, scan coordinator, scan clock,
 * configuration, preferences, task runner and visit event factory, plus a string-keyed map of
 * beacon state. It is a LifecycleListener and keeps a list of VisitCloser objects, each of which
 * refers to a VisitManager.
 */
package com.ralrelix.sdk.visit;

import com.ralrelix.sdk.beacons.BeaconRegistry;
import com.ralrelix.sdk.config.ServerConfig;
import com.ralrelix.sdk.config.UserPreferences;
import com.ralrelix.sdk.execution.TaskRunner;
import com.ralrelix.sdk.scanning.ScanClock;
import com.ralrelix.sdk.scanning.ScanCoordinator;
import com.ralrelix.sdk.sighting.LifecycleListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks the visits of beacons; its closers close them.
 */
public class VisitTracker implements LifecycleListener {
    /**
     * A CopyOnWriteArrayList lets closers be added or removed while another thread iterates
     * without a ConcurrentModificationException. Each iteration sees a snapshot of the list.
     */
    public final List<VisitCloser> closers = new CopyOnWriteArrayList<>();

    public final BeaconRegistry beaconRegistry;
    public final ScanCoordinator scanCoordinator;
    public final ServerConfig serverConfig;
    public final UserPreferences userPreferences;
    public final TaskRunner taskRunner;
    /**
     * This is the map passed in, not a copy, so changes made through either reference are seen by
     * both.
     */
    public final Map<String, Object> beaconStates;
    public final VisitEventFactory visitEventFactory;
    public final ScanClock scanClock;

    public VisitTracker(BeaconRegistry beaconRegistry, ScanCoordinator scanCoordinator, ServerConfig serverConfig,
                        UserPreferences userPreferences, TaskRunner taskRunner, Map<String, Object> beaconStates,
                        VisitEventFactory visitEventFactory, ScanClock scanClock) {
        this.beaconRegistry = beaconRegistry;
        this.scanCoordinator = scanCoordinator;
        this.serverConfig = serverConfig;
        this.userPreferences = userPreferences;
        this.taskRunner = taskRunner;
        this.beaconStates = beaconStates;
        this.visitEventFactory = visitEventFactory;
        this.scanClock = scanClock;
    }
}
