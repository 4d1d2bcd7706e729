/*
 * Emits paired start and end events for linear ads as ticks move across the timeline: adStarted
 * and startLinear on entry, endLinear and adCompleted on exit. Every check skips ads whose
 * isLinear returns false, so nonlinear ads never open or close the pair. The start and end
 * observers share mIsInLinear, which lets a start through only while it is false and an end only
 * while it is true. Each properties map holds the ad id, title, raw creative and a stitched
 * position. That position is the ad's absolute start on entry and its absolute end on exit,
 * narrowed to int.
 */
package com.brightcove.ssai;

import com.brightcove.player.event.AbstractComponent;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.ListensFor;
import com.brightcove.player.util.Objects;
import com.brightcove.ssai.ad.Ad;
import com.brightcove.ssai.ad.AdPod;
import com.brightcove.ssai.timeline.Timeline;
import com.brightcove.ssai.timeline.ticker.TickerObserver;
import com.brightcove.ssai.tracking.timed.Triggers;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

@Emits(events = {
    "adStarted",
    "adCompleted",
    "startLinear",
    "endLinear",
})
@ListensFor(events = {})
class StartEndLinearEmitter extends AbstractComponent {

    private final EventEmitter mEventEmitter;
    private final Timeline mTimeline;
    // Guard flag shared by both observers; it starts false, so no end can precede a start.
    private AtomicBoolean mIsInLinear = new AtomicBoolean(false);
    private final StartLinearTickerObserver mStartLinearTickerObserver;
    private final EndLinearTickerObserver mEndLinearTickerObserver;

    private StartEndLinearEmitter(EventEmitter eventEmitter, Timeline timeline) {
        super(eventEmitter, StartEndLinearEmitter.class);
        mEventEmitter = eventEmitter;
        mTimeline = timeline;

        mStartLinearTickerObserver = new StartEndLinearEmitter.StartLinearTickerObserver();
        mEndLinearTickerObserver = new StartEndLinearEmitter.EndLinearTickerObserver();
    }

    static StartEndLinearEmitter create(EventEmitter eventEmitter, Timeline timeline) {
        Objects.requireNonNull(eventEmitter, "EventEmitter cannot be null");
        Objects.requireNonNull(timeline, "Timeline cannot be null");

        return new StartEndLinearEmitter(eventEmitter, timeline);
    }

    // Returns the concrete observer type; its constructor is private, so instances come only from
    // this emitter.
    public StartLinearTickerObserver getStartLinearTickerObserver() {
        return mStartLinearTickerObserver;
    }

    public EndLinearTickerObserver getEndLinearTickerObserver() {
        return mEndLinearTickerObserver;
    }

    private boolean isInLinear() {
        return mIsInLinear.get();
    }

    class EndLinearTickerObserver implements TickerObserver {

        private EndLinearTickerObserver() {}

        @Override
        public void onTick(long from, long to) {
            // Uses the same three exit routes as the ad-level emitter, limited to linear ads. The
            // flag is cleared even when emitEnd finds no linear ad at from and emits nothing.
            if ((isTransitionToContent(from, to) || isTransitionToLinear(from, to) || isEndOfLastPostRoll(to)) && isInLinear()) {
                emitEnd(from);

                mIsInLinear.set(false);
            }
        }

        private boolean isTransitionToContent(long from, long to) {
            boolean result = false;

            AdPod currentAdPod = mTimeline.getAdPodAt(from);
            if (currentAdPod != null) {
                Ad currentAd = currentAdPod.getAdAt(from);
                // Only a linear ad at from can end here. Its end falling within from..to, or an ad
                // playing at from but not at to, counts as leaving.
                if (currentAd != null && currentAd.isLinear()) {
                    result = Triggers.isValueInBetween(currentAd.getAbsoluteEndPosition(), from, to) ||
                            (mTimeline.isPlayingAd(from) && !mTimeline.isPlayingAd(to));
                }
            }

            return result;
        }

        private boolean isTransitionToLinear(long from, long to) {
            boolean result = false;

            AdPod currentAdPod = mTimeline.getAdPodAt(from);
            AdPod nextAdPod = mTimeline.getAdPodAt(to);
            if (currentAdPod != null && nextAdPod != null) {
                Ad currentAd = currentAdPod.getAdAt(from);
                Ad nextAd = nextAdPod.getAdAt(to);
                // Both ads must be linear; a different absolute start position means playback
                // moved from one linear ad straight into another.
                if (currentAd != null && nextAd != null && currentAd.isLinear() && nextAd.isLinear()) {
                    result = currentAd.getAbsoluteStartPosition() != nextAd.getAbsoluteStartPosition();
                }
            }

            return result;
        }

        private boolean isEndOfLastPostRoll(long to) {
            boolean result = false;

            AdPod currentAdPod = mTimeline.getAdPodAt(to);

            if (currentAdPod != null) {
                Ad currentAd = currentAdPod.getAdAt(to);
                if (currentAd != null && currentAd.isLinear()) {
                    // Checked at to: true once to is at or past the end of the linear ad found
                    // there.
                    result = to >= currentAd.getAbsoluteEndPosition();
                }
            }

            return result;
        }

        /**
         * Describes the ad at from, the one being left, rather than whatever sits at to.
         */
        private void emitEnd(long from) {
            AdPod currentAdPod = mTimeline.getAdPodAt(from);
            if (currentAdPod != null) {
                Ad currentAd = currentAdPod.getAdAt(from);
                if (currentAd != null && currentAd.isLinear()) {
                    HashMap<String, Object> properties = new HashMap<>();
                    properties.put("adId", currentAd.getId());
                    properties.put("adTitle", currentAd.getTitle());
                    properties.put("vastLinear", currentAd.getRawCreative());
                    // The cast narrows the long end position to int.
                    properties.put("stitchedPosition", (int) currentAd.getAbsoluteEndPosition());

                    // endLinear is emitted before adCompleted, both with the same properties.
                    mEventEmitter.emit("endLinear", properties);

                    mEventEmitter.emit("adCompleted", properties);
                }
            }
        }
    }

    class StartLinearTickerObserver implements TickerObserver {

        private StartLinearTickerObserver() {}

        @Override
        public void onTick(long from, long to) {
            // emitStart receives to, because the ad being entered is found at the end of the
            // interval.
            if (isStartingLinear(from, to)) {
                emitStart(to);

                mIsInLinear.set(true);
            }
        }

        private boolean isStartingLinear(long from, long to) {
            // Entry means either crossing a linear ad's start within from..to, or being at to
            // while the timeline reports an ad playing and the ad there is linear. Both are
            // blocked while the flag is set.
            return (startingLinearFromBeginning(from, to) || startingLinearFromMiddle(to)) && !isInLinear();
        }

        private boolean startingLinearFromBeginning(long from, long to) {
            AdPod currentAdPod = mTimeline.getAdPodAt(to);
            if (currentAdPod != null) {
                Ad currentAd = currentAdPod.getAdAt(to);
                if (currentAd != null && currentAd.isLinear()) {
                    return Triggers.isValueInBetween(currentAd.getAbsoluteStartPosition(), from, to);
                }
            }

            return false;
        }

        private boolean startingLinearFromMiddle(long to) {
            AdPod currentAdPod = mTimeline.getAdPodAt(to);
            boolean result = false;

            if (currentAdPod != null) {
                Ad ad = currentAdPod.getAdAt(to);

                // The pod lookup comes first, so isPlayingAd is asked only when a pod exists at
                // to.
                if (mTimeline.isPlayingAd(to) && ad != null && ad.isLinear()) {
                    result = true;
                }
            }

            return result;
        }

        private void emitStart(long to) {
            AdPod currentAdPod = mTimeline.getAdPodAt(to);
            if (currentAdPod != null) {
                Ad currentAd = currentAdPod.getAdAt(to);
                if (currentAd != null && currentAd.isLinear()) {
                    HashMap<String, Object> properties = new HashMap<>();
                    properties.put("adId", currentAd.getId());
                    properties.put("adTitle", currentAd.getTitle());
                    properties.put("vastLinear", currentAd.getRawCreative());
                    // Here the stitched position is the ad's absolute start, narrowed to int.
                    properties.put("stitchedPosition", (int) currentAd.getAbsoluteStartPosition());

                    // adStarted is emitted before startLinear, both with the same properties.
                    mEventEmitter.emit("adStarted", properties);

                    mEventEmitter.emit("startLinear", properties);
                }
            }
        }
    }
}
