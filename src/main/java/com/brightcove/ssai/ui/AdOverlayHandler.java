package com.brightcove.ssai.ui;

import android.view.LayoutInflater;
import android.view.View;

import com.brightcove.player.event.AbstractComponent;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.EventType;
import com.brightcove.player.event.ListensFor;
import com.brightcove.player.view.BaseVideoView;
import com.brightcove.ssai.R;
import com.brightcove.ssai.ad.Ad;
import com.brightcove.ssai.ad.AdPod;
import com.brightcove.ssai.ad.AdPodListener;
import com.brightcove.ssai.timeline.Timeline;

import java.util.List;

/**
 * Shows the ad overlay ({@code R.layout.default_ssai_ad_media_controller}) on the video view while an ad pod
 * plays: the ad media controller, the ad number and time left, and the skip button, which seeks past the ad.
 */
@Emits(events = {})
@ListensFor(events = {"adProgress", "skipAd", EventType.DID_PLAY, EventType.DID_PAUSE})
class AdOverlayHandler
        extends AbstractComponent
        implements AdPodListener, AdOverlayConfigListener {

    private final BaseVideoView mVideoView;
    private final Timeline mTimeline;
    private AdOverlayConfig mAdOverlayConfig = new AdOverlayConfig.Builder().build();
    private AdPod mAdPod;
    private View mOverlay;
    private SSAIMediaControllerKeyDispatcher mKeyDispatcher;
    private ControlBarHandler mControlBarHandler;
    private SkipAdHandler mSkipAdHandler;

    AdOverlayHandler(BaseVideoView videoView, Timeline timeline) {
        super(videoView.getEventEmitter(), AdOverlayHandler.class);
        mVideoView = videoView;
        mTimeline = timeline;
        addListener("adProgress", new AdProgressHandler());
        addListener("skipAd", new SkipAdEventHandler());
        PlaybackHandler playbackHandler = new PlaybackHandler();
        addListener(EventType.DID_PLAY, playbackHandler);
        addListener(EventType.DID_PAUSE, playbackHandler);
    }

    @Override
    public void onAdPodStarted(AdPod adPod) {
        removeOverlay();
        mAdPod = adPod;
        mOverlay = LayoutInflater.from(mVideoView.getContext())
                .inflate(R.layout.default_ssai_ad_media_controller, mVideoView, false);
        mVideoView.addView(mOverlay);
        mKeyDispatcher = new SSAIMediaControllerKeyDispatcher(mOverlay, eventEmitter);
        mControlBarHandler = new ControlBarHandler(mKeyDispatcher, eventEmitter);
        mControlBarHandler.onAdOverlayConfigChanged(mAdOverlayConfig);
        mSkipAdHandler = new SkipAdHandler(mOverlay, eventEmitter);
        updateControlBar();
        mControlBarHandler.updateAdDurationCountdown(mOverlay);
        updateOverlay(mVideoView.getCurrentPosition());
    }

    @Override
    public void onAdPodEnded(AdPod adPod) {
        if (mAdPod != adPod) {
            return;
        }
        mAdPod = null;
        updateControlBar();
        removeOverlay();
    }

    @Override
    public void onAdOverlayConfigChanged(AdOverlayConfig adOverlayConfig) {
        mAdOverlayConfig = adOverlayConfig;
        if (mControlBarHandler != null) {
            mControlBarHandler.onAdOverlayConfigChanged(adOverlayConfig);
        }
    }

    @Override
    public void removeListeners() {
        super.removeListeners();
        removeOverlay();
    }

    private void updateControlBar() {
        if (mControlBarHandler == null) {
            return;
        }
        long position = mVideoView.getCurrentPosition();
        if (mAdPod != null) {
            mControlBarHandler.onControlBarChange(true, mAdPod.getDuration(),
                    position - mAdPod.getAbsoluteStartPosition(), !mVideoView.isPlaying());
        } else {
            mControlBarHandler.onControlBarChange(false, mTimeline.getRelativePlayheadPosition(mVideoView.getDuration()),
                    mTimeline.getRelativePlayheadPosition(position), !mVideoView.isPlaying());
        }
    }

    private void updateOverlay(long position) {
        Ad ad = mAdPod.getAdAt(position);
        if (ad == null) {
            return;
        }
        List<Ad> ads = mAdPod.getAds();
        mControlBarHandler.updateAdNumberCountdownMessage(ads.indexOf(ad) + 1, ads.size());
        long remaining = Math.max(0, ad.getAbsoluteEndPosition() - position);
        mControlBarHandler.updateAdDurationCountdownMessage((remaining + 999) / 1000);
        mSkipAdHandler.updateSkipButton(ad, position);
    }

    private void removeOverlay() {
        if (mOverlay != null) {
            mVideoView.removeView(mOverlay);
            mKeyDispatcher.removeListeners();
            mControlBarHandler.removeListeners();
        }
        mOverlay = null;
        mKeyDispatcher = null;
        mControlBarHandler = null;
        mSkipAdHandler = null;
    }

    private class AdProgressHandler implements EventListener {
        @Override
        public void processEvent(Event event) {
            if (mAdPod != null) {
                updateOverlay(event.getIntegerProperty("originalPlayheadPosition"));
            }
        }
    }

    private class SkipAdEventHandler implements EventListener {
        @Override
        public void processEvent(Event event) {
            Object seekPosition = event.getProperties().get("seekPosition");
            if (seekPosition instanceof Number) {
                mVideoView.seekTo(((Number) seekPosition).intValue());
            }
        }
    }

    private class PlaybackHandler implements EventListener {
        @Override
        public void processEvent(Event event) {
            if (mAdPod != null) {
                updateControlBar();
            }
        }
    }
}
