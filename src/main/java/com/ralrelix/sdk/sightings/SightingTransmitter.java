/*
 * Acts as a lifecycle component that starts and stops the upload worker of the sighting processor,
 * reached through the ProximityManager singleton rather than through the collaborators it is
 * given. The constructor only stores the preferences, executor, uploader and SDK handle. Because
 * the worker is reached through the singleton, stopping it here also stops it for other code that
 * reaches it the same way.
 */
package com.ralrelix.sdk.sightings;

import com.ralrelix.sdk.config.UserPreferences;
import com.ralrelix.sdk.lifecycle.Component;
import com.ralrelix.sdk.proximity.ProximityManager;
import com.ralrelix.sdk.setup.Sdk;

import java.util.concurrent.ExecutorService;

/**
 * The proximity component that sends sightings: started, it wakes the sighting processor's upload worker; stopped,
 * it stops it.
 */
public class SightingTransmitter implements Component {

    public final UserPreferences userPreferences;
    public final ExecutorService executor;
    public final SightingUploader sightingUploader;
    public final Sdk sdk;

    public SightingTransmitter(UserPreferences userPreferences, ExecutorService executor,
                               SightingUploader sightingUploader, Sdk sdk) {
        this.userPreferences = userPreferences;
        this.executor = executor;
        this.sightingUploader = sightingUploader;
        this.sdk = sdk;
    }

    @Override
    public void start() {
        // ProximityManager's sightingProcessor must already be set here, or this call throws a
        // NullPointerException.
        ProximityManager.getInstance().sightingProcessor.worker.wakeUp();
    }

    @Override
    public void stop() {
        ProximityManager.getInstance().sightingProcessor.worker.stop();
    }
}
