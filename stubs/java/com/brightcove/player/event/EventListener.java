package com.brightcove.player.event;

/**
 * Stand-in: the Brightcove Player SDK's event listener (not served by any registry).
 */
public interface EventListener {
    void processEvent(Event event);
}
