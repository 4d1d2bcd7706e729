package com.brightcove.player.event;

import java.util.Map;

/**
 * Stand-in: the Brightcove Player SDK's event bus (not served by any registry). See {@link EventEmitterImpl}.
 */
public interface EventEmitter {
    /**
     * Adds a listener of the events of {@code type}.
     *
     * @return a token to remove it with {@link #off(String, int)}
     */
    int on(String type, EventListener listener);

    void off(String type, int token);

    void emit(String type);

    void emit(String type, Map<String, Object> properties);
}
