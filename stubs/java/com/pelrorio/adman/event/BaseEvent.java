package com.pelrorio.adman.event;

/** Stand-in: the voice-ad (Adman) SDK's base event (not served by any registry): a type value and the name of its source. */
public abstract class BaseEvent<T, L extends EventListener> {

    private final T type;
    private final String source;

    public BaseEvent(T type, String source) {
        this.type = type;
        this.source = source;
    }

    public T getType() {
        return type;
    }

    public String getSource() {
        return source;
    }

    public abstract EventType<T, ? extends BaseEvent<T, L>, L> getEventType();

    @Override
    public String toString() {
        return getEventType() + ":" + type + " from " + source;
    }
}
