/*
 * Groups the proximity part's components with the state they share: the manager, the sighting
 * processor, the Sdk with its user preferences, one named executor and one component registry.
 * ProximityManager.onPreferenceChanged starts and stops that registry when the API key changes.
 * The constructor leaves the three component fields null, so they must be assigned before use.
 */
package com.ralrelix.sdk.proximitycomponents;

import com.ralrelix.proximity.core.sighting.SightingProcessorImpl;
import com.ralrelix.sdk.config.UserPreferences;
import com.ralrelix.sdk.lifecycle.ComponentRegistry;
import com.ralrelix.sdk.proximity.ProximityManager;
import com.ralrelix.sdk.scanning.SightingReporter;
import com.ralrelix.sdk.setup.Sdk;
import com.ralrelix.sdk.setup.SdkHelpers;
import com.ralrelix.sdk.sightings.SightingTransmitter;
import com.ralrelix.sdk.visit.VisitCloser;

import java.util.concurrent.ExecutorService;

/**
 * The components of the proximity part, their executor and their registry.
 */
public class ProximityComponents {

    public final ProximityManager proximityManager;
    public final SightingProcessorImpl sightingProcessor;
    public final Sdk sdk;
    public final UserPreferences userPreferences;
    /**
     * Made when each instance is constructed, so every ProximityComponents gets its own executor,
     * named through SdkHelpers.newNamedExecutor.
     */
    public final ExecutorService executor = SdkHelpers.newNamedExecutor("GimbalProximityComponents");
    public final ComponentRegistry registry = new ComponentRegistry();
    public VisitCloser visitCloser;
    public SightingReporter sightingReporter;
    public SightingTransmitter sightingTransmitter;

    public ProximityComponents(ProximityManager proximityManager, SightingProcessorImpl sightingProcessor, Sdk sdk) {
        this.proximityManager = proximityManager;
        this.sightingProcessor = sightingProcessor;
        this.sdk = sdk;
        // Read from the Sdk once, at construction, so sdk must be non-null here.
        this.userPreferences = sdk.userPreferences;
    }
}
