/*
 * Puts the place monitor into its own component registry when built, so start() starts it. A null
 * monitor is passed over, and repeated starts start it only once.
 */
package com.ralrelix.sdk.placecomponents;

import com.ralrelix.sdk.config.UserPreferences;
import com.ralrelix.sdk.execution.TaskRunner;
import com.ralrelix.sdk.lifecycle.Component;
import com.ralrelix.sdk.lifecycle.ComponentRegistry;

/**
 * Starts the place part: its component is the place monitor.
 */
public class PlaceComponentController {

    public final PlaceComponents placeComponents;
    public final TaskRunner scheduler;
    public final UserPreferences userPreferences;
    public final ComponentRegistry registry = new ComponentRegistry();

    public PlaceComponentController(PlaceComponents placeComponents, TaskRunner scheduler,
                                    UserPreferences userPreferences) {
        this.placeComponents = placeComponents;
        this.scheduler = scheduler;
        this.userPreferences = userPreferences;
        // placeComponents.placeManager must be non-null here. The monitor is read once at
        // construction, so a monitor assigned to the place manager later is never registered.
        registry.register(new Component[]{placeComponents.placeManager.placeMonitor});
    }

    public void start() {
        // Starts the registered monitor only if the registry is not already started.
        registry.start();
    }
}
