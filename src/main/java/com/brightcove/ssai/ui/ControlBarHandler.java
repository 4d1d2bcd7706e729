/*
 * Builds media controller configurations for ad or content playback and announces them on the
 * event emitter. It also keeps two ad-overlay countdown text views in step with the current
 * overlay configuration. onControlBarChange picks the event to emit by whether an ad is playing.
 * updateAdDurationCountdown binds the text views from an overlay, after which the two message
 * methods fill in their text and updateAdViews sets their visibility. Each
 * onAdOverlayConfigChanged replaces the stored config and reapplies visibility; until an overlay
 * is bound, message and visibility updates do nothing.
 */
package com.brightcove.ssai.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.brightcove.player.event.AbstractComponent;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.ListensFor;
import com.brightcove.player.mediacontroller.MediaControllerConfig;
import com.brightcove.player.mediacontroller.MediaControllerKeyDispatcher;
import com.brightcove.player.util.StringUtil;
import com.brightcove.ssai.R;

import java.util.HashMap;
import java.util.Map;

@Emits(events = {"setMediaControllerConfig", "restoreDefaultMediaController"})
@ListensFor(events = {})
class ControlBarHandler
        extends AbstractComponent
        implements AdOverlayConfigListener {

    private MediaControllerKeyDispatcher mMediaControllerKeyDispatcher;
    // Starts as the builder's default config, so updateAdViews can read its flags before any
    // onAdOverlayConfigChanged call arrives.
    private AdOverlayConfig mAdOverlayConfig = new AdOverlayConfig.Builder().build();
    private TextView mTextAdNumberCountdown;
    private TextView mTextAdDurationCountdown;

    ControlBarHandler(MediaControllerKeyDispatcher mediaControllerKeyDispatcher,
                      EventEmitter eventEmitter) {
        super(eventEmitter, ControlBarHandler.class);
        mMediaControllerKeyDispatcher = mediaControllerKeyDispatcher;
    }


    /**
     * Configures the playback controller according to the playback state.
     *
     * @param isAdPlaying     True if an ad is playing.
     * @param duration        The playback duration.
     * @param playheadPosition The playhead position.
     * @param isPaused        {@code true} if the playback is paused.
     */
    void onControlBarChange(boolean isAdPlaying, long duration, long playheadPosition, boolean isPaused) {
        // Duration and playhead are narrowed from long to int with a plain cast, so values beyond
        // the int range wrap instead of clamping.
        MediaControllerConfig mediaControllerConfig = createMediaControllerConfig(isAdPlaying,
                (int) duration, (int) playheadPosition, isPaused);
        Map<String, Object> properties = new HashMap<>();
        properties.put("mediaControllerConfig", mediaControllerConfig);
        // Both events carry the same config. During an ad the ad layout is installed; otherwise
        // the default controller is restored with the content config attached.
        if (isAdPlaying) {
            eventEmitter.emit("setMediaControllerConfig", properties);
        } else {
            eventEmitter.emit("restoreDefaultMediaController", properties);
        }
    }

    // The shared settings apply in both cases, and isPaused decides whether the controls show as
    // soon as the controller is created. Only during an ad are the SSAI ad layout and
    // always-visible controls added.
    private MediaControllerConfig createMediaControllerConfig(boolean isAdPlaying, int duration, int playheadPosition, boolean isPaused) {
        MediaControllerConfig.Builder builder = new MediaControllerConfig.Builder()
                .setInitialDuration(duration)
                .setInitialPlayheadPosition(playheadPosition)
                .setShowControlsOnCreation(isPaused)
                .setMediaControllerKeyDispatcher(mMediaControllerKeyDispatcher);
        if (isAdPlaying) {
            builder.setLayoutId(R.layout.default_ssai_ad_media_controller);
            builder.setShowControlsWhenAdIsPlaying(true);
        }
        return builder.build();
    }

    // Looks up both countdown views again on each call, replacing any earlier references, then
    // applies the current visibility flags at once so a newly bound overlay follows the config. A
    // view id missing from the overlay leaves that reference null, and later updates skip it.
    void updateAdDurationCountdown(View overlay) {
        mTextAdNumberCountdown = (TextView) overlay.findViewById(R.id.text_ad_number_countdown);
        mTextAdDurationCountdown = (TextView) overlay.findViewById(R.id.text_single_ad_duration_countdown);
        updateAdViews();
    }

    // Formats the countdown string from both numbers, for example 2 and 3 for the second of three
    // ads. Nothing happens until updateAdDurationCountdown has bound the view.
    void updateAdNumberCountdownMessage(int currentAdNumber, int totalAds) {
        if (mTextAdNumberCountdown != null) {
            Context context = mTextAdNumberCountdown.getContext();
            Resources resources = context.getResources();
            String countdownMessage = resources.getString(R.string.ssai_message_ad_number_countdown, currentAdNumber, totalAds);
            mTextAdNumberCountdown.setText(countdownMessage);
        }
    }

    void updateAdDurationCountdownMessage(long seconds) {
        if (mTextAdDurationCountdown != null) {
            Context context = mTextAdDurationCountdown.getContext();
            Resources resources = context.getResources();
            // The seconds value is formatted by StringUtil.stringForTime before it is placed into
            // the countdown string.
            String message = resources.getString(R.string.ssai_message_ad_duration_countdown, StringUtil.stringForTime(seconds));
            mTextAdDurationCountdown.setText(message);
        }
    }

    @Override
    public void onAdOverlayConfigChanged(AdOverlayConfig adOverlayConfig) {
        mAdOverlayConfig = adOverlayConfig;
        updateAdViews();
    }

    // The ad-number view is shown only when its flag is enabled, and the duration view is hidden
    // only when its flag is disabled. Either way each bound view ends up VISIBLE or GONE to match
    // its flag, and null views are skipped.
    private void updateAdViews() {
        if (mTextAdNumberCountdown != null) {
            int visibility = View.GONE;
            if (mAdOverlayConfig.isNumberOfRemainingAdsEnabled()) {
                visibility = View.VISIBLE;
            }
            mTextAdNumberCountdown.setVisibility(visibility);
        }
        if (mTextAdDurationCountdown != null) {
            int visibility = View.VISIBLE;
            if (!mAdOverlayConfig.isRemainingAdDurationEnabled()) {
                visibility = View.GONE;
            }

            mTextAdDurationCountdown.setVisibility(visibility);
        }
    }
}
