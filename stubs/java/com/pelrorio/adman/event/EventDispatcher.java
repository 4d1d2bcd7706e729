package com.pelrorio.adman.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in: the voice-ad (Adman) SDK's event dispatcher (not served by any registry). Listeners are kept per
 * event type, in the order they were added; {@link #dispatch} calls those of the event's type on the caller's thread.
 */
public class EventDispatcher {

    private final Map<EventType<?, ?, ?>, List<EventListener>> listeners = new ConcurrentHashMap<>();

    public <T, E extends BaseEvent<T, L>, L extends EventListener> void addListener(EventType<T, E, L> type, L listener) {
        List<EventListener> list = listeners.computeIfAbsent(type, k -> new CopyOnWriteArrayList<>());
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public <T, E extends BaseEvent<T, L>, L extends EventListener> void removeListener(EventType<T, E, L> type, L listener) {
        List<EventListener> list = listeners.get(type);
        if (list != null) {
            list.remove(listener);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void dispatch(BaseEvent<?, ?> event) {
        EventType type = event.getEventType();
        List<EventListener> list = listeners.get(type);
        if (list == null) {
            return;
        }
        for (EventListener listener : list) {
            type.callListener(event, listener);
        }
    }
}
