package com.brightcove.player.mediacontroller;

import android.view.KeyEvent;

/**
 * Stand-in: the Brightcove Player SDK's hook for key events reaching the media controller (not served by any
 * registry).
 */
public interface MediaControllerKeyDispatcher {
    boolean dispatchKeyEvent(KeyEvent keyEvent);
}
