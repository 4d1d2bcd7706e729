/*
 * Holds an executor, a VisitTracker, a VisitManager and a name, each set once by the constructor.
 * VisitTracker keeps a list of such closers.
 */
package com.ralrelix.sdk.visit;

import com.ralrelix.sdk.sightings.VisitManager;

import java.util.concurrent.ExecutorService;

/**
 * Closes the visits of beacons no longer seen, on an executor.
 */
public class VisitCloser {
    public final ExecutorService executor;
    public final VisitTracker visitTracker;
    public final VisitManager visitManager;
    public final String name;

    public VisitCloser(ExecutorService executor, VisitTracker visitTracker, VisitManager visitManager, String name) {
        this.executor = executor;
        this.visitTracker = visitTracker;
        this.visitManager = visitManager;
        this.name = name;
    }
}
