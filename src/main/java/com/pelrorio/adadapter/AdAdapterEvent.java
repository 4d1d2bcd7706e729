/*
 * Defines the event AdAdapter publishes: a type from a fixed set, a source, the ad system that
 * raised it and an optional message, plus the listener interface and the EventType that routes
 * events to that listener.
 */
package com.pelrorio.adadapter;

import com.pelrorio.adman.event.BaseEvent;
import com.pelrorio.adman.event.EventListener;
import com.pelrorio.adman.event.EventType;

public class AdAdapterEvent extends BaseEvent<AdAdapterEvent.Type, AdAdapterEvent.Listener> {

    /**
     * Shared EventType instance; callListener delivers each event to the listener's
     * onAdAdapterEvent.
     */
    public static final EventType<Type, AdAdapterEvent, Listener> TYPE = new EventType<Type, AdAdapterEvent, Listener>("AdAdapter") {
        @Override
        public void callListener(AdAdapterEvent event, Listener listener) {
            listener.onAdAdapterEvent(event);
        }
    };

    /**
     * Null when the event is built with a constructor that omits the system; message is likewise
     * null unless given.
     */
    public final AdSystemType adSystemType;
    public final String message;

    public AdAdapterEvent(Type type, String source, AdSystemType adSystemType, String message) {
        super(type, source);
        this.adSystemType = adSystemType;
        this.message = message;
    }

    public AdAdapterEvent(Type type, String source, AdSystemType adSystemType) {
        this(type, source, adSystemType, null);
    }

    public AdAdapterEvent(Type eventType, String source, String message) {
        this(eventType, source, null, message);
    }

    public AdAdapterEvent(Type eventType, String source) {
        this(eventType, source, null, null);
    }

    @Override
    public EventType<Type, AdAdapterEvent, Listener> getEventType() {
        return TYPE;
    }

    public interface Listener extends EventListener {
        void onAdAdapterEvent(AdAdapterEvent event);
    }

    public enum Type {
        PREPARE,
        NONE,
        FAILED,
        READY,
        STARTED,
        ALMOST_COMPLETE,
        COMPLETED,
        SKIPPED
    }

}
