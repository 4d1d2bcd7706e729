package com.ralrelix.sdk.lifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * The components of one part of the SDK: starting the registry starts them, and a component registered into a
 * started registry starts at once. Absent components (null) are passed over.
 */
public class ComponentRegistry {

    public final List<Component> components = new ArrayList<>();
    public boolean started;

    public synchronized void register(Component[] toRegister) {
        for (Component component : toRegister) {
            // Null entries are skipped, so optional components can be passed as they are.
            if (component != null) {
                components.add(component);
                // A component registered after start is started at once, so it matches the
                // registry's state.
                if (started) {
                    component.start();
                }
            }
        }
    }

    public synchronized void start() {
        // A repeated start or stop does nothing, so each component sees start and stop alternate.
        if (!started) {
            started = true;
            for (Component component : components) {
                component.start();
            }
        }
    }

    public synchronized void stop() {
        if (started) {
            started = false;
            for (Component component : components) {
                component.stop();
            }
        }
    }
}
