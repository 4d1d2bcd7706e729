package com.brightcove.player.event;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in: the Brightcove Player SDK's event (not served by any registry). A type and a property map handed
 * to the listeners of that type in turn; a listener can stop it reaching the later ones.
 */
public class Event {
    public static final String DURATION = "duration";
    public static final String PLAYHEAD_POSITION = "playheadPosition";

    public final Map<String, Object> properties;
    private final String type;
    private boolean stopped;
    private boolean prevented;

    public Event(String type, Map<String, Object> properties) {
        this.type = type;
        this.properties = properties == null ? new HashMap<>() : new HashMap<>(properties);
    }

    public String getType() {
        return type;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    /**
     * @return the int value of a number property, -1 when there is none
     */
    public int getIntegerProperty(String key) {
        Object value = properties.get(key);
        return value instanceof Number ? ((Number) value).intValue() : -1;
    }

    /**
     * Listeners registered after the current one do not get the event.
     */
    public void stopPropagation() {
        stopped = true;
    }

    /**
     * Marks the event so the player does not take its own action on it (the stand-in has none to skip).
     */
    public void preventDefault() {
        prevented = true;
    }

    boolean isStopped() {
        return stopped;
    }
}
