/*
 * Drives the skip text view for the playing ad. It counts down seconds until skipping is allowed,
 * then switches once to a focused skip-now label whose click emits skipAd with the ad's end as the
 * seek position. A flag makes that switch and the listener setup happen once per crossing of the
 * skip offset, and the flag resets whenever the countdown shows again. Focus styling is off from
 * construction.
 */
package com.brightcove.ssai.ui;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.ssai.R;
import com.brightcove.ssai.ad.Ad;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

class SkipAdHandler {

    /**
     * Shadow radius for the focused white glow; SHADOW_DEPTH is the radius for the offset gray
     * shadow used when unfocused.
     */
    private static final float FOCUS_DEPTH = 6.5f;
    private static final float SHADOW_DEPTH = 1.5f;
    private final EventEmitter mEventEmitter;
    private final TextView mSkipTextView;
    private boolean updateSkipButton;

    SkipAdHandler(View overlay, EventEmitter eventEmitter) {
        mEventEmitter = eventEmitter;
        mSkipTextView = (TextView) overlay.findViewById(R.id.text_ad_skip);
        enableSkipButtonFocus(false);
        // Starts true so the first update at or past the skip offset switches to skip-now.
        updateSkipButton = true;
    }

    void updateSkipButton(Ad currentAd, long playheadPosition) {
        long skipOffset = currentAd.getSkipOffset();
        // A negative skip offset hides the view; zero or more shows it.
        if (skipOffset >= 0) {
            mSkipTextView.setVisibility(View.VISIBLE);
            long absoluteAdPosition = currentAd.getAbsoluteStartPosition();
            long absoluteSkipTime = absoluteAdPosition + skipOffset;
            // Truncates to whole seconds. Example: ad start 60000, offset 5000, playhead 61500
            // gives 3500 ms, shown as 3; at 64200 it is 800 ms, which becomes 0, so skip-now
            // appears.
            int skipMessageDurationInSec = (int) TimeUnit.MILLISECONDS.toSeconds(absoluteSkipTime - playheadPosition);
            if (skipMessageDurationInSec > 0) {
                updateSkipButton = true;
                showYouCanSkipInSecondsMessage(skipMessageDurationInSec);
            } else if (updateSkipButton) {
                // Switch to the skip-now state only once after the skip offset is reached.
                updateSkipButton = false;
                showSkipNowMessage();
                // A click seeks to the ad's absolute end position.
                setSkipOnClickListener(currentAd.getAbsoluteEndPosition());
            }
        } else {
            mSkipTextView.setVisibility(View.GONE);
        }
    }

    private void setSkipOnClickListener(final long skipTime) {
        // After one click the view hides and the listener removes itself, so repeat clicks emit
        // nothing. The flag stays false, so the listener returns only after a new countdown.
        mSkipTextView.setOnClickListener(view -> {
            Map<String, Object> clickedProperties = new HashMap<>();
            clickedProperties.put("seekPosition", skipTime);
            mEventEmitter.emit("skipAd", clickedProperties);
            mSkipTextView.setVisibility(View.GONE);
            mSkipTextView.setOnClickListener(null);
        });
    }

    private void showYouCanSkipInSecondsMessage(int duration) {
        if (mSkipTextView != null) {
            Resources resources = mSkipTextView.getContext().getResources();
            // The plural form is chosen by duration, and duration is also formatted into the text.
            String message = resources.getQuantityString(R.plurals.you_can_skip_text, duration, duration);
            mSkipTextView.setText(message);
        }
    }

    private void showSkipNowMessage() {
        if (mSkipTextView != null) {
            mSkipTextView.setText(R.string.skip_text);
            // Requesting focus lets a center D-pad press activate skip, which the SSAI key
            // dispatcher checks before it shows the controls.
            enableSkipButtonFocus(true);
        }
    }

    private void enableSkipButtonFocus(boolean enabled) {
        if (mSkipTextView != null) {
            if (enabled) {
                mSkipTextView.setFocusable(true);
                mSkipTextView.requestFocus();
                mSkipTextView.setShadowLayer(FOCUS_DEPTH, 0, 0, Color.WHITE);
                mSkipTextView.invalidate();
            } else {
                mSkipTextView.clearFocus();
                mSkipTextView.setShadowLayer(SHADOW_DEPTH, -1, 1, Color.LTGRAY);
                mSkipTextView.invalidate();
            }
        }
    }
}
