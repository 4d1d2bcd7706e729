package com.pelrorio.adman.event;

/**
 * Stand-in: the voice-ad (Adman) SDK's event type (not served by any registry). One instance per event class
 * (its static TYPE); it is the key listeners are registered under and knows how to call them.
 */
public abstract class EventType<T, E extends BaseEvent<T, L>, L extends EventListener> {

    private final String name;

    public EventType(String name) {
        this.name = name;
    }

    public abstract void callListener(E event, L listener);

    @Override
    public String toString() {
        return name;
    }
}
