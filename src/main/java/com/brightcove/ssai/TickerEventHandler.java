/*
 * Starts and stops a timeline Ticker from player events and cancels progress events while the
 * ticker is stopped. Play starts it, a finished seek restarts it at the seek position or from the
 * player, and pause, completion or a seek request stop it. Stopping sets mShouldStopProgressEvent,
 * which makes later progress events get cancelled. The flag clears only when the observer returned
 * by getTickerEventObserver receives a tick, so that observer must be registered with the ticker
 * for progress events to flow again.
 */
package com.brightcove.ssai;

import com.brightcove.player.event.AbstractComponent;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.ListensFor;
import com.brightcove.ssai.timeline.ticker.Ticker;
import com.brightcove.ssai.timeline.ticker.TickerObserver;

/**
 * Handles events: didPlay, didPause, completed, progress, seekTo and didSeekTo to start & stop the {@link Ticker}
 */
@Emits(events = {})
@ListensFor(events = {
    "didPlay",
    "didPause",
    "completed",
    "progress",
    "seekTo",
    "didSeekTo",
})
class TickerEventHandler extends AbstractComponent {
    // Sentinel meaning no usable seekPosition came with the event.
    private static final long NON_STARTED_POSITION = -1;

    private Ticker mTicker;
    private final TickerEventObserver mTickerEventObserver;
    // Set by stop events and cleared by the first tick afterwards; ProgressHandler reads it.
    private boolean mShouldStopProgressEvent;
    // Records whether the last stop event carried a restoreSeekPosition property; the next
    // didSeekTo consumes it.
    private boolean mIsRestore;

    // Registers every listener at construction; one StopTickerHandler serves three events.
    TickerEventHandler(EventEmitter eventEmitter, final Ticker ticker) {
        super(eventEmitter, TickerEventHandler.class);

        mTicker = ticker;
        mTickerEventObserver = new TickerEventObserver();

        StartTickerHandler startTickerHandler = new StartTickerHandler();
        addListener("didPlay", startTickerHandler);

        SeekTickerHandler seekTickerHandler = new SeekTickerHandler();
        addListener("didSeekTo", seekTickerHandler);

        StopTickerHandler stopTickerHandler = new StopTickerHandler();
        addListener("didPause", stopTickerHandler);
        addListener("completed", stopTickerHandler);
        addListener("seekTo", stopTickerHandler);

        addListener("progress", new ProgressHandler());
    }

    TickerObserver getTickerEventObserver() {
        return mTickerEventObserver;
    }

    private class StartTickerHandler implements EventListener {
        @Override
        public void processEvent(Event event) {
            mTicker.start(Ticker.Position.TICKER);
        }
    }

    private class SeekTickerHandler implements EventListener {
        @Override
        public void processEvent(Event event) {
            // After a restoring stop, the event's seek position is ignored and the flag is reset,
            // so the next seek is handled normally.
            if (mIsRestore) {
                mTicker.start(Ticker.Position.PLAYER);
                mIsRestore = false;
            } else {
                long seekPosition = NON_STARTED_POSITION;
                Object seekPositionObject = event.getProperties().get("seekPosition");
                // Any Number is accepted and narrowed to long, so 12.7 becomes 12; a missing or
                // non-numeric value leaves the sentinel in place.
                if (seekPositionObject instanceof Number) {
                    seekPosition = ((Number) seekPositionObject).longValue();
                }
                if (seekPosition != NON_STARTED_POSITION) {
                    mTicker.start(seekPosition);
                } else {
                    mTicker.start(Ticker.Position.PLAYER);
                }
            }
        }
    }

    private class StopTickerHandler implements EventListener {
        @Override
        public void processEvent(Event event) {
            mTicker.stop();
            mShouldStopProgressEvent = true;
            // Overwritten on every stop, so only the most recent stop event decides restore mode.
            mIsRestore = event.properties.containsKey("restoreSeekPosition");
        }
    }

    private class ProgressHandler implements EventListener {
        @Override
        public void processEvent(Event event) {
            if (mShouldStopProgressEvent) {
                // Cancels progress events until a tick clears the flag.
                event.stopPropagation();
                event.preventDefault();
            }
        }
    }

    private class TickerEventObserver implements TickerObserver {
        @Override
        public void onTick(long position, long stitchedPosition) {
            // Any tick, whatever its positions, lets progress events through again.
            mShouldStopProgressEvent = false;
        }
    }
}
