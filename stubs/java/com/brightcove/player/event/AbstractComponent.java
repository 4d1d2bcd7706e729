package com.brightcove.player.event;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in: the Brightcove Player SDK's base of a component on the event bus (not served by any registry).
 * Keeps the listeners it added so {@link #removeListeners()} can take them off again.
 */
public abstract class AbstractComponent implements Component {
    protected EventEmitter eventEmitter;
    private final Class<?> componentClass;
    private final List<Object[]> registrations = new ArrayList<>();

    public AbstractComponent(EventEmitter eventEmitter) {
        this(eventEmitter, null);
    }

    public AbstractComponent(EventEmitter eventEmitter, Class<?> componentClass) {
        this.eventEmitter = eventEmitter;
        this.componentClass = componentClass;
    }

    public int addListener(String type, EventListener listener) {
        int token = eventEmitter.on(type, listener);
        registrations.add(new Object[] {type, token});
        return token;
    }

    public void removeListeners() {
        for (Object[] registration : registrations) {
            eventEmitter.off((String) registration[0], (Integer) registration[1]);
        }
        registrations.clear();
    }
}
