package com.brightcove.player.event;

/**
 * Stand-in: the Brightcove Player SDK's marker of a player component (not served by any registry).
 */
public interface Component {
}
