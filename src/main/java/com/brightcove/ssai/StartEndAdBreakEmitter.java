/*
 * Turns ticks from a timeline ticker into one startAdBreak event on entering an ad break and one
 * endAdBreak event on leaving it. The two inner observers, handed out by the getters, share the
 * mIsInAdBreak flag. The start observer fires only while the flag is false and then sets it. The
 * end observer fires only while it is true and then clears it, so the events alternate however
 * many ticks land inside a break. Each tick passes the interval from..to, and the observers look
 * up the ad pod and ad break at those positions in the Timeline.
 */
package com.brightcove.ssai;

import com.brightcove.player.event.AbstractComponent;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.ListensFor;
import com.brightcove.player.util.Objects;
import com.brightcove.ssai.ad.AdBreak;
import com.brightcove.ssai.ad.AdPod;
import com.brightcove.ssai.timeline.Timeline;
import com.brightcove.ssai.timeline.ticker.TickerObserver;
import com.brightcove.ssai.tracking.timed.Triggers;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Emits 2 types of events: startAdBreak, endAdBreak - only when they "enter" and "exit" that part of the timeline.
 * They are not emitted "on each tick, just once"
 */
@Emits(events = {
    "startAdBreak",
    "endAdBreak",
})
@ListensFor(events = {})
class StartEndAdBreakEmitter extends AbstractComponent {

    private final EventEmitter mEventEmitter;
    private final Timeline mTimeline;
    // Shared by both observers; it starts false, so an endAdBreak can never come before a
    // startAdBreak.
    private AtomicBoolean mIsInAdBreak = new AtomicBoolean(false);
    private final StartAdBreakTickerObserver mStartAdBreakTickerObserver;
    private final EndAdBreakTickerObserver mEndAdBreakTickerObserver;

    private StartEndAdBreakEmitter(EventEmitter eventEmitter, Timeline timeline) {
        super(eventEmitter, StartEndAdBreakEmitter.class);
        mEventEmitter = eventEmitter;
        mTimeline = timeline;

        mStartAdBreakTickerObserver = new StartAdBreakTickerObserver();
        mEndAdBreakTickerObserver = new EndAdBreakTickerObserver();
    }

    // Rejects null arguments before construction, so the observers never need to check
    // mEventEmitter or mTimeline.
    static StartEndAdBreakEmitter create(EventEmitter eventEmitter, Timeline timeline) {
        Objects.requireNonNull(eventEmitter, "EventEmitter cannot be null");
        Objects.requireNonNull(timeline, "Timeline cannot be null");

        return new StartEndAdBreakEmitter(eventEmitter, timeline);
    }

    // The returned observer acts only once it is registered with a ticker; nothing in this class
    // subscribes it.
    public TickerObserver getStartAdBreakTickerObserver() {
        return mStartAdBreakTickerObserver;
    }

    public TickerObserver getEndAdBreakTickerObserver() {
        return mEndAdBreakTickerObserver;
    }

    private boolean isInAdBreak() {
        return mIsInAdBreak.get();
    }

    private class StartAdBreakTickerObserver implements TickerObserver {
        @Override public void onTick(long from, long to) {
            // A second tick inside the same break fails the !isInAdBreak() test, which limits this
            // to one event per break.
            if (isStartingAdBreak(from, to)) {
                mEventEmitter.emit("startAdBreak");

                mIsInAdBreak.set(true);
            }
        }

        private boolean isStartingAdBreak(long from, long to) {
            // There are two ways in. Either the break's start position falls within from..to, as
            // when playback crosses it, or the timeline reports an ad playing at to, as when
            // landing mid-break. Nothing fires while the flag is already set.
            return (startingAdBreakFromBeginning(from, to) || startingAdBreakFromMiddle(to)) && !isInAdBreak();
        }

        private boolean startingAdBreakFromBeginning(long from, long to) {
            // Looks up by to, the end of the interval, because that is where playback now sits; a
            // null pod or break means there is no break at to.
            AdPod currentAdPod = mTimeline.getAdPodAt(to);
            if (currentAdPod != null) {
                AdBreak currentAdBreak = currentAdPod.getAdBreakAt(to);
                if (currentAdBreak != null) {
                    return Triggers.isValueInBetween(currentAdBreak.getAbsoluteStartPosition(), from, to);
                }
            }

            return false;
        }

        /**
         * Relies only on the timeline's isPlayingAd answer at to; it does not look up a break.
         */
        private boolean startingAdBreakFromMiddle(long to) {
            return mTimeline.isPlayingAd(to);
        }
    }

    private class EndAdBreakTickerObserver implements TickerObserver {

        @Override
        public void onTick(long from, long to) {

            if (isEndingAdBreak(from, to)) {
                mEventEmitter.emit("endAdBreak");

                mIsInAdBreak.set(false);
            }
        }

        private boolean isEndingAdBreak(long from, long to) {
            // There are three exits, each counted only while the flag is set: leaving a break for
            // content, jumping straight into a different break, or being at or past the end of the
            // break found at to.
            return (isTransitionToContent(from, to) || isTransitionToAdBreak(from, to) || isEndOfLastPostRoll(to))
                && isInAdBreak();
        }

        private boolean isTransitionToContent(long from, long to) {
            boolean result = false;

            // Looks up by from, because the break being left is the one playback was in when the
            // interval began.
            AdPod currentAdPod = mTimeline.getAdPodAt(from);
            if (currentAdPod != null) {
                AdBreak currentAdBreak = currentAdPod.getAdBreakAt(from);
                if (currentAdBreak != null) {
                    // Either the break's end falls within from..to, or an ad is playing at from
                    // but not at to; the second case catches intervals that skip past the end
                    // position.
                    result = Triggers.isValueInBetween(currentAdBreak.getAbsoluteEndPosition(), from, to) ||
                            (mTimeline.isPlayingAd(from) && !mTimeline.isPlayingAd(to));
                }
            }

            return result;
        }

        private boolean isTransitionToAdBreak(long from, long to) {
            boolean result = false;

            AdPod currentAdPod = mTimeline.getAdPodAt(from);
            AdPod nextAdPod = mTimeline.getAdPodAt(to);
            if (currentAdPod != null && nextAdPod != null) {
                AdBreak currentAdBreak = currentAdPod.getAdBreakAt(from);
                AdBreak nextAdBreak = nextAdPod.getAdBreakAt(to);
                if (currentAdBreak != null && nextAdBreak != null) {
                    // Breaks are told apart by absolute start position. For example, a tick from
                    // 30 in a break starting at 0 to 65 in a break starting at 60 compares 0 with
                    // 60 and counts as an exit.
                    result = currentAdBreak.getAbsoluteStartPosition() != nextAdBreak.getAbsoluteStartPosition();
                }
            }

            return result;
        }

        private boolean isEndOfLastPostRoll(long to) {
            boolean result = false;

            AdPod currentAdPod = mTimeline.getAdPodAt(to);

            if (currentAdPod != null) {
                AdBreak currentAdBreak = currentAdPod.getAdBreakAt(to);
                if (currentAdBreak != null) {
                    // Looked up at to, so this holds only when a break is found at to and to is at
                    // or past that break's end position.
                    result = to >= currentAdBreak.getAbsoluteEndPosition();
                }
            }

            return result;
        }
    }
}
