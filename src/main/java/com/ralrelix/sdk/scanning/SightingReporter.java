package com.ralrelix.sdk.scanning;

import com.ralrelix.proximity.core.sighting.SightingProcessorImpl;
import com.ralrelix.sdk.config.UserPreferences;
import com.ralrelix.sdk.lifecycle.Component;
import com.ralrelix.sdk.proximity.ProximityManager;
import com.ralrelix.sdk.setup.Sdk;

import java.util.concurrent.ExecutorService;

/**
 * The proximity component that reports sightings: started, it hands the dispatcher's sightings to the sighting
 * processor (the dispatcher's first handler starts the scanner, its last stops it).
 */
public class SightingReporter implements Component {

    public final UserPreferences userPreferences;
    public final ExecutorService executor;
    public final SightingProcessorImpl sightingProcessor;
    public final Sdk sdk;

    public SightingReporter(UserPreferences userPreferences, ExecutorService executor,
                            SightingProcessorImpl sightingProcessor, Sdk sdk) {
        this.userPreferences = userPreferences;
        this.executor = executor;
        this.sightingProcessor = sightingProcessor;
        this.sdk = sdk;
    }

    @Override
    public void start() {
        // Needs the ProximityManager instance and its dispatcher set. Adding the processor lets
        // the dispatcher start the scanner if it is the first handler.
        ProximityManager.getInstance().sightingDispatcher.handlers.add(sightingProcessor);
    }

    @Override
    public void stop() {
        // Removing the last handler lets the dispatcher stop the scanner.
        ProximityManager.getInstance().sightingDispatcher.handlers.remove(sightingProcessor);
    }
}
