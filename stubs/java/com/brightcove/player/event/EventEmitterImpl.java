package com.brightcove.player.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in: the Brightcove Player SDK's event bus (not served by any registry). Hands each emitted event,
 * synchronously and in the order they were added, to the listeners of its type until one stops it.
 */
public class EventEmitterImpl implements EventEmitter {
    private final Map<String, LinkedHashMap<Integer, EventListener>> listeners = new HashMap<>();
    private int nextToken;

    @Override
    public synchronized int on(String type, EventListener listener) {
        int token = nextToken++;
        LinkedHashMap<Integer, EventListener> ofType = listeners.get(type);
        if (ofType == null) {
            ofType = new LinkedHashMap<>();
            listeners.put(type, ofType);
        }
        ofType.put(token, listener);
        return token;
    }

    @Override
    public synchronized void off(String type, int token) {
        LinkedHashMap<Integer, EventListener> ofType = listeners.get(type);
        if (ofType != null) {
            ofType.remove(token);
        }
    }

    @Override
    public void emit(String type) {
        emit(type, null);
    }

    @Override
    public void emit(String type, Map<String, Object> properties) {
        Event event = new Event(type, properties);
        List<EventListener> ofType;
        synchronized (this) {
            LinkedHashMap<Integer, EventListener> registered = listeners.get(type);
            ofType = registered == null ? new ArrayList<>() : new ArrayList<>(registered.values());
        }
        for (EventListener listener : ofType) {
            listener.processEvent(event);
            if (event.isStopped()) {
                break;
            }
        }
    }
}
