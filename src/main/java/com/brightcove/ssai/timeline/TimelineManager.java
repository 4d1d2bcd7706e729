package com.brightcove.ssai.timeline;

import com.brightcove.iab.common.Extensions;
import com.brightcove.iab.vmap.VMAP;
import com.brightcove.player.view.BaseVideoView;
import com.brightcove.ssai.ad.Ad;
import com.brightcove.ssai.ad.AdPod;
import com.brightcove.ssai.ad.AdPodListener;
import com.brightcove.ssai.timeline.ticker.TickerObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * The {@link Timeline} of the stream a video view plays: where its playhead stands among ads and content.  As
 * a {@link TickerObserver} it tells its {@link AdPodListener}s when the playhead enters and leaves an ad pod.
 */
public class TimelineManager implements TickerObserver {
    private final BaseVideoView mVideoView;
    private final Timeline mTimeline;
    private final long mVmapContentLength;
    private final List<AdPodListener> mAdPodListeners = new ArrayList<>();
    private AdPod mCurrentAdPod;

    public TimelineManager(BaseVideoView videoView, VMAP vmap) {
        mVideoView = videoView;
        mTimeline = new Timeline(vmap);
        Extensions extensions = vmap.getExtensions();
        // A value of -1 means the VMAP gives no content length.
        mVmapContentLength = extensions == null || extensions.getBrightcoveSSAI() == null
                ? -1 : extensions.getBrightcoveSSAI().getContentlengthAsPosition();
    }

    public Timeline getTimeline() {
        return mTimeline;
    }

    public void addAdPodListener(AdPodListener adPodListener) {
        mAdPodListeners.add(adPodListener);
    }

    public void removeAdPodListener(AdPodListener adPodListener) {
        mAdPodListeners.remove(adPodListener);
    }

    public boolean isPlayingAd() {
        return mTimeline.isPlayingAd(mVideoView.getCurrentPosition());
    }

    /**
     * @return the ad playing now, null while content plays
     */
    public Ad getPlayingAd() {
        long position = mVideoView.getCurrentPosition();
        // isPlayingAd is checked first because getAdPodAt can return a pod merely ending at the
        // position.
        return mTimeline.isPlayingAd(position) ? mTimeline.getAdPodAt(position).getAdAt(position) : null;
    }

    /**
     * @return the length (ms) of the content without the ads: the VMAP's content length, else what the stream
     * holds besides its ad pods
     */
    public long getContentLength() {
        if (mVmapContentLength >= 0) {
            return mVmapContentLength;
        }
        // The stream's duration is mapped to a relative position. That subtracts every pod,
        // including one ending exactly at the end.
        return mTimeline.getRelativePlayheadPosition(mVideoView.getDuration());
    }

    /**
     * @return the duration of the ad pod playing now, else that of the content
     */
    public long getCurrentRelativeDuration() {
        long position = mVideoView.getCurrentPosition();
        return mTimeline.isPlayingAd(position) ? mTimeline.getAdPodAt(position).getDuration() : getContentLength();
    }

    /**
     * @return the playhead within the ad pod playing now, else within the content
     */
    public long getCurrentRelativePlayheadPosition() {
        long position = mVideoView.getCurrentPosition();
        if (mTimeline.isPlayingAd(position)) {
            // Inside a pod, the position is the offset from the pod's start, not a content
            // position.
            return position - mTimeline.getAdPodAt(position).getAbsoluteStartPosition();
        }
        return mTimeline.getRelativePlayheadPosition(position);
    }

    @Override
    public void onTick(long from, long to) {
        // Only the tick's end position counts. Pods are compared by reference, which works because
        // the Timeline keeps the same pod objects.
        AdPod adPod = mTimeline.isPlayingAd(to) ? mTimeline.getAdPodAt(to) : null;
        if (adPod == mCurrentAdPod) {
            return;
        }
        // The current pod is updated before any callback, so listeners see the new state.
        AdPod endedAdPod = mCurrentAdPod;
        mCurrentAdPod = adPod;
        // Listeners are iterated over copies, so they may add or remove listeners during a
        // callback. All ended callbacks run before any started one.
        for (AdPodListener adPodListener : new ArrayList<>(mAdPodListeners)) {
            if (endedAdPod != null) {
                adPodListener.onAdPodEnded(endedAdPod);
            }
        }
        for (AdPodListener adPodListener : new ArrayList<>(mAdPodListeners)) {
            if (adPod != null) {
                adPodListener.onAdPodStarted(adPod);
            }
        }
    }
}
