package com.pelrorio.adman.event;

/** Stand-in: the voice-ad (Adman) SDK's control event (not served by any registry): a user or system asks the ad to resume, pause, skip... */
public class ControlEvent extends BaseEvent<ControlEvent.Type, ControlEvent.Listener> {

    public static final EventType<Type, ControlEvent, Listener> TYPE = new EventType<Type, ControlEvent, Listener>("Control") {
        @Override
        public void callListener(ControlEvent event, Listener listener) {
            listener.onControlEvent(event);
        }
    };

    public ControlEvent(Type type) {
        super(type, "ControlEvent");
    }

    @Override
    public EventType<Type, ControlEvent, Listener> getEventType() {
        return TYPE;
    }

    public interface Listener extends EventListener {
        void onControlEvent(ControlEvent event);
    }

    public enum Type {
        RESUME,
        RESTART,
        PAUSE,
        SKIP,
        CLOSE,
        CLICK,
        CLICK_POSITIVE,
        CLICK_NEGATIVE
    }
}
