/*
 * Bundles the place manager and the SDK with a task runner named for the place part, created for
 * each instance. It also holds the communication manager obtained from getInstance() when built.
 */
package com.ralrelix.sdk.placecomponents;

import com.ralrelix.android.CommunicationManager;
import com.ralrelix.sdk.execution.TaskRunner;
import com.ralrelix.sdk.placemanager.PlaceManager;
import com.ralrelix.sdk.setup.Sdk;

/**
 * The place part's scheduler and the handler of the communications of places.
 */
public class PlaceComponents {

    public final PlaceManager placeManager;
    public final Sdk sdk;
    /**
     * Each PlaceComponents creates its own runner; two instances do not share one.
     */
    public final TaskRunner scheduler = new TaskRunner("GimbalPlaceComponents");
    public final CommunicationManager communicationHandler = CommunicationManager.getInstance();

    public PlaceComponents(PlaceManager placeManager, Sdk sdk) {
        this.placeManager = placeManager;
        this.sdk = sdk;
    }
}
