/*
 * Rewrites the player's progress, completion and duration events so the progress bar follows
 * content time on the SSAI timeline. The constructor registers three listeners that read positions
 * and lengths from the shared TimelineManager and write them into each event's properties before
 * later listeners see it. While an ad plays, progress events are stopped and re-emitted as
 * adProgress with the ad's id and title. maybeUpdateSeekBarMax lowers a seek bar maximum by the ad
 * time lying at or after the minimum position.
 */
package com.brightcove.ssai.ui;

import com.brightcove.player.event.AbstractComponent;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.ListensFor;
import com.brightcove.player.util.NumberUtil;
import com.brightcove.ssai.ad.Ad;
import com.brightcove.ssai.ad.AdPod;
import com.brightcove.ssai.timeline.TimelineManager;

import java.util.List;

@Emits(events = "adProgress")
@ListensFor(events = {
        "progress",
        "completed",
        "videoDurationChanged"
})
class ProgressUIHandler
        extends AbstractComponent {

    private final TimelineManager mTimelineManager;

    ProgressUIHandler(EventEmitter eventEmitter, TimelineManager timelineManager) {
        super(eventEmitter);
        mTimelineManager = timelineManager;
        addListener("progress", new ProgressEventHandler());
        addListener("completed", new CompletedEventHandler());
        addListener("videoDurationChanged", new VideoDurationChangedEventHandler());
    }

    private class ProgressEventHandler
            implements EventListener {

        @Override
        public void processEvent(Event event) {
            // Saves the stream's own playhead under originalPlayheadPosition, since duration and
            // progressBarPlayheadPosition are overwritten with timeline-relative values for the
            // listeners that follow.
            int originalPlayheadPosition = event.getIntegerProperty("playheadPosition");
            long relativeVideoDuration = mTimelineManager.getCurrentRelativeDuration();
            event.properties.put("duration", NumberUtil.safeLongToInt(relativeVideoDuration));
            event.properties.put("originalPlayheadPosition", originalPlayheadPosition);
            long relativePlayheadPosition = mTimelineManager.getCurrentRelativePlayheadPosition();
            event.properties.put("progressBarPlayheadPosition", NumberUtil.safeLongToInt(relativePlayheadPosition));
            maybeUpdateSeekBarMax(event);
            // Stopping propagation and preventing default keeps normal progress handling off ad
            // time. The same properties map, already holding the relative values, is re-sent as
            // adProgress; id and title fall back to empty strings when no ad is returned.
            if (mTimelineManager.isPlayingAd()) {
                event.stopPropagation();
                event.preventDefault();
                Ad playingAd = mTimelineManager.getPlayingAd();
                String adId = "";
                String adTitle = "";
                if (playingAd != null) {
                    adId = playingAd.getId();
                    adTitle = playingAd.getTitle();
                }
                event.properties.put("adId", adId);
                event.properties.put("adTitle", adTitle);
                eventEmitter.emit("adProgress", event.properties);
            }
        }
    }

    private class CompletedEventHandler
            implements EventListener {

        @Override
        public void processEvent(Event event) {
            // On completion, duration and progress bar playhead are both set to the content
            // length, so the bar ends full.
            event.properties.put("duration",
                    NumberUtil.safeLongToInt(mTimelineManager.getContentLength()));
            event.properties.put("progressBarPlayheadPosition",
                    NumberUtil.safeLongToInt(mTimelineManager.getContentLength()));
        }

    }

    private class VideoDurationChangedEventHandler
            implements EventListener {

        @Override
        public void processEvent(Event event) {
            // Any duration other than -1 is replaced by the content length. A value of -1 is left
            // as is, and only the seek bar maximum is adjusted.
            if (event.getIntegerProperty("duration") != -1) {
                int contentLength = NumberUtil.safeLongToInt(mTimelineManager.getContentLength());
                event.properties.put("duration", contentLength);
            } else {
                maybeUpdateSeekBarMax(event);
            }
        }
    }

    // Acts only when minPosition is non-negative and maxPosition is positive. Example: min 0 and
    // max 100000, with pods of 15000 and 30000 both starting after 0, gives maxPosition 55000.
    private void maybeUpdateSeekBarMax(Event event) {
        int maxPosition = event.getIntegerProperty("maxPosition");
        int minPosition = event.getIntegerProperty("minPosition");
        if (minPosition >= 0 && maxPosition > 0) {
            maxPosition -= getTotalAdsDurationFromPosition(minPosition);
            event.properties.put("maxPosition", maxPosition);
        }
    }

    // Each pod whose inclusive bounds contain fromPosition adds its remaining part; each pod
    // starting after the position adds its full duration; pods already ended add nothing. Example:
    // from 20000, a pod spanning 10000 to 25000 adds 5000.
    private long getTotalAdsDurationFromPosition(long fromPosition) {
        long totalAdDuration = 0;
        List<AdPod> adPods = mTimelineManager.getTimeline().getAdPods();
        long initialPlayheadPosition = fromPosition;
        for (AdPod adPod : adPods) {
            long absoluteStartPosition = adPod.getAbsoluteStartPosition();
            long absoluteEndPosition = adPod.getAbsoluteEndPosition();
            if (initialPlayheadPosition >= absoluteStartPosition && initialPlayheadPosition <= absoluteEndPosition) {
                // Add remaining duration of the current ad pod.
                totalAdDuration += (absoluteEndPosition - initialPlayheadPosition);
            } else if (initialPlayheadPosition <= absoluteStartPosition) {
                // Add full duration of ad pods after the given position.
                totalAdDuration += adPod.getDuration();
            }
        }

        return totalAdDuration;
    }
}
