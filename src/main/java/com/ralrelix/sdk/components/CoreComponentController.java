/*
 * Holds the SDK's core components, a scheduler, the user preferences and a listener object, and
 * owns a lifecycle registry that it creates itself.
 */
package com.ralrelix.sdk.components;

import com.ralrelix.sdk.config.UserPreferences;
import com.ralrelix.sdk.execution.TaskRunner;
import com.ralrelix.sdk.lifecycle.ComponentRegistry;

/**
 * Starts the registered core components.
 */
public class CoreComponentController {

    public final CoreComponents components;
    public final TaskRunner scheduler;
    public final UserPreferences userPreferences;
    public final Object componentListener;
    public final ComponentRegistry registry = new ComponentRegistry();

    public CoreComponentController(CoreComponents components, TaskRunner scheduler, UserPreferences userPreferences,
                                   Object componentListener) {
        this.components = components;
        this.scheduler = scheduler;
        this.userPreferences = userPreferences;
        this.componentListener = componentListener;
    }

    public void start() {
        // Starting only starts the registry built at construction; the injected components and
        // scheduler are not started here.
        registry.start();
    }
}
