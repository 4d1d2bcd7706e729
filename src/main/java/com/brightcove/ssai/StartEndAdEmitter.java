/*
 * Follows the same pattern as the ad-break emitter, but for single ads: ticks become one startAd
 * event when playback enters an ad and one endAd event when it leaves. The start and end observers
 * share mIsInAd, which lets a start through only when it is false and an end only when it is true,
 * keeping the events paired. Each event carries the ad's raw object under "vastAd". Ads with
 * companions also produce startCompanion and endCompanion events that carry the raw companion and
 * the Ad itself.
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

/**
 * Emits 2 types of events: startAd, endAd - only when they "enter" and "exit" that part of the timeline.
 * They are not emitted "on each tick, just once"
 */
@Emits(events = {
    "startAd",
    "endAd",
})
@ListensFor(events = {})
class StartEndAdEmitter extends AbstractComponent {

    private final EventEmitter mEventEmitter;
    private final Timeline mTimeline;
    // Guard flag shared by the two inner observers; it changes only after a tick's events have
    // been emitted.
    private AtomicBoolean mIsInAd = new AtomicBoolean(false);
    private final StartAdTickerObserver mStartAdTickerObserver;
    private final EndAdTickerObserver mEndAdTickerObserver;

    private StartEndAdEmitter(EventEmitter eventEmitter, Timeline timeline) {
        super(eventEmitter, StartEndAdEmitter.class);
        mEventEmitter = eventEmitter;
        mTimeline = timeline;

        mStartAdTickerObserver = new StartAdTickerObserver();
        mEndAdTickerObserver = new EndAdTickerObserver();
    }

    static StartEndAdEmitter create(EventEmitter eventEmitter, Timeline timeline) {
        Objects.requireNonNull(eventEmitter, "EventEmitter cannot be null");
        Objects.requireNonNull(timeline, "Timeline cannot be null");

        return new StartEndAdEmitter(eventEmitter, timeline);
    }

    public TickerObserver getStartAdTickerObserver() {
        return mStartAdTickerObserver;
    }

    public TickerObserver getEndAdTickerObserver() {
        return mEndAdTickerObserver;
    }

    private boolean isInAd() {
        return mIsInAd.get();
    }

    private class StartAdTickerObserver implements TickerObserver {

        @Override
        public void onTick(long from, long to) {
            // Null means no ad is starting on this tick, either because none was found or because
            // an ad is already in progress.
            Ad startingAd = isStartingAd(from, to);
            if (startingAd != null) {
                HashMap<String, Object> vastAdMap = new HashMap<>();
                vastAdMap.put("vastAd", startingAd.getRawAd());

                // startAd goes out before startCompanion, so listeners see the ad before its
                // companion.
                mEventEmitter.emit("startAd", vastAdMap);

                if (startingAd.hasCompanions()) {
                    HashMap<String, Object> companionMap = new HashMap<>();
                    companionMap.put("vastCompanion", startingAd.getRawCompanion());
                    companionMap.put("ssaiAd", startingAd);

                    mEventEmitter.emit("startCompanion", companionMap);
                }

                // Set only when an ad was found, so ticks over content leave the flag untouched.
                mIsInAd.set(true);
            }
        }

        private Ad isStartingAd(long from, long to) {
            // Java evaluates both candidates before the call. The ad whose start was crossed is
            // listed first, then the ad found at to while the timeline reports an ad playing.
            Ad ad = Objects.firstNonNull(startingAdFromBeginning(from, to), startingAdFromMiddle(to));
            // Returns null instead of repeating an ad while mIsInAd is set.
            return ad != null && !isInAd() ? ad : null;
        }

        private Ad startingAdFromBeginning(long from, long to) {
            Ad startingAd = null;

            // Uses to, because the ad being entered is where the interval ends; the ad is chosen
            // only if its absolute start lies between from and to.
            AdPod currentAdPod = mTimeline.getAdPodAt(to);
            if (currentAdPod != null) {
                Ad currentAd = currentAdPod.getAdAt(to);
                if (currentAd != null && Triggers.isValueInBetween(currentAd.getAbsoluteStartPosition(), from, to)) {
                    startingAd = currentAd;
                }
            }

            return startingAd;
        }

        /**
         * Covers landing inside an ad without crossing its start. The timeline's isPlayingAd
         * decides, and the ad is whatever the pod holds at to.
         */
        private Ad startingAdFromMiddle(long to) {
            Ad startingAdFromMiddle = null;
            if (mTimeline.isPlayingAd(to)) {
                AdPod currentAdPod = mTimeline.getAdPodAt(to);
                if (currentAdPod != null) {
                    startingAdFromMiddle = currentAdPod.getAdAt(to);
                }
            }

            return startingAdFromMiddle;
        }
    }

    private class EndAdTickerObserver implements TickerObserver {
        @Override
        public void onTick(long from, long to) {
            Ad endingAd = isAdEnding(from, to);
            if (endingAd != null) {
                // endCompanion precedes endAd, the reverse of the start order, so the companion
                // events nest inside the ad's events.
                if (endingAd.hasCompanions()) {
                    HashMap<String, Object> companionMap = new HashMap<>();
                    companionMap.put("vastCompanion", endingAd.getRawCompanion());
                    companionMap.put("ssaiAd", endingAd);

                    mEventEmitter.emit("endCompanion", companionMap);
                }

                HashMap<String, Object> vastAdMap = new HashMap<>();
                vastAdMap.put("vastAd", endingAd.getRawAd());

                mEventEmitter.emit("endAd", vastAdMap);

                mIsInAd.set(false);
            }
        }

        private Ad isAdEnding(long from, long to) {
            // Candidates in order: leaving for content, switching into a different ad, then
            // reaching the end of the ad at to. All three are evaluated before the call.
            Ad endingAd = Objects.firstNonNull(isTransitionToContent(from, to), isTransitionToAd(from, to), isEndOfLastPostRoll(from, to));

            // Reports an ending only while mIsInAd is set, which pairs every endAd with an earlier
            // startAd.
            return endingAd != null && isInAd() ? endingAd : null;
        }

        private Ad isTransitionToContent(long from, long to) {
            Ad endingAd = null;

            // Looks up at from, since the ad being left is where the interval began.
            AdPod currentAdPod = mTimeline.getAdPodAt(from);
            if (currentAdPod != null) {
                Ad currentAd = currentAdPod.getAdAt(from);
                if (currentAd != null) {
                    // True when the ad's end falls within from..to, or when an ad is playing at
                    // from but not at to; the second case catches intervals that skip past the
                    // end.
                    boolean isTransition = Triggers.isValueInBetween(currentAd.getAbsoluteEndPosition(), from, to) ||
                            (mTimeline.isPlayingAd(from) && !mTimeline.isPlayingAd(to));
                    if (isTransition) {
                        endingAd = currentAd;
                    }
                }
            }

            return endingAd;
        }

        private Ad isTransitionToAd(long from, long to) {
            Ad endingAd = null;

            AdPod currentAdPod = mTimeline.getAdPodAt(from);
            AdPod nextAdPod = mTimeline.getAdPodAt(to);
            if (currentAdPod != null && nextAdPod != null) {
                Ad currentAd = currentAdPod.getAdAt(from);
                Ad nextAd = nextAdPod.getAdAt(to);
                // Ads are compared by absolute start position. A tick from inside an ad starting
                // at 10 to inside one starting at 25 returns the ad that started at 10.
                if (currentAd != null && nextAd != null && currentAd.getAbsoluteStartPosition() != nextAd.getAbsoluteStartPosition()) {
                    endingAd = currentAd;
                }
            }

            return endingAd;
        }

        private Ad isEndOfLastPostRoll(long from, long to) {
            Ad endingAd = null;

            AdPod currentAdPod = mTimeline.getAdPodAt(from);
            AdPod nextAdPod = mTimeline.getAdPodAt(to);

            if (currentAdPod != null && nextAdPod != null) {
                Ad currentAd = currentAdPod.getAdAt(from);
                Ad nextAd = nextAdPod.getAdAt(to);
                if (currentAd != null && nextAd != null) {
                    // Needs ads at both from and to. It reports the ad at from once to is at or
                    // past the end of the ad found at to.
                    if (to >= nextAd.getAbsoluteEndPosition()) {
                        endingAd = currentAd;
                    }
                }
            }

            return endingAd;
        }
    }
}
