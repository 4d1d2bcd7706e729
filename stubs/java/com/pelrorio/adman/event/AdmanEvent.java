/*
 * Its single TYPE is the dispatcher key, and callListener hands each event to onAdmanEvent.
 */
package com.pelrorio.adman.event;

/** Stand-in: the voice-ad (Adman) SDK's ad life-cycle event (not served by any registry). */
public class AdmanEvent extends BaseEvent<AdmanEvent.Type, AdmanEvent.Listener> {

    public static final EventType<Type, AdmanEvent, Listener> TYPE = new EventType<Type, AdmanEvent, Listener>("Adman") {
        @Override
        public void callListener(AdmanEvent event, Listener listener) {
            listener.onAdmanEvent(event);
        }
    };

    public AdmanEvent(Type type, String source) {
        super(type, source);
    }

    @Override
    public EventType<Type, AdmanEvent, Listener> getEventType() {
        return TYPE;
    }

    public interface Listener extends EventListener {
        void onAdmanEvent(AdmanEvent event);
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
