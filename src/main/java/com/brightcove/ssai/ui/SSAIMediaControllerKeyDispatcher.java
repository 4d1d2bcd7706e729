/*
 * Turns key releases into requests to show the media controls. A center D-pad release is excluded
 * while the skip view holds focus, so pressing it to skip an ad does not also bring up the
 * controls.
 */
package com.brightcove.ssai.ui;

import android.view.KeyEvent;
import android.view.View;

import com.brightcove.player.event.AbstractComponent;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.ListensFor;
import com.brightcove.player.mediacontroller.MediaControllerKeyDispatcher;
import com.brightcove.ssai.R;

/**
 * A media controller key dispatcher for SSAI.
 */

@Emits(events = {"showMediaControls"})
@ListensFor(events = {})
final class SSAIMediaControllerKeyDispatcher
        extends AbstractComponent
        implements MediaControllerKeyDispatcher {

    private final View mSkipTextView;

    SSAIMediaControllerKeyDispatcher(View overlay, EventEmitter eventEmitter) {
        super(eventEmitter, SSAIMediaControllerKeyDispatcher.class);
        // This is null if the overlay has no skip view; isSkipButtonFocused then reports false,
        // and center presses show the controls.
        mSkipTextView = overlay.findViewById(R.id.text_ad_skip);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Only ACTION_UP is acted on, so a press triggers once rather than also on key-down.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                // Disable auto-showing the MediaControls when the skip button has focus.
                if (!isSkipButtonFocused()) {
                    eventEmitter.emit("showMediaControls");
                }
            } else {
                // Show the control bar for any other key.
                eventEmitter.emit("showMediaControls");
            }
        }

        // Always returns false, so the key is never consumed and still reaches other handlers.
        return false;
    }

    private boolean isSkipButtonFocused() {
        return mSkipTextView != null && mSkipTextView.hasFocus();
    }
}
