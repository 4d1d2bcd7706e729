package com.brightcove.ssai.timeline.ticker;

/**
 * Told each time the {@link Ticker} sees the playhead move.
 */
public interface TickerObserver {
    /**
     * @param from the absolute position (ms) at the previous tick, -1 before the first
     * @param to   the absolute position (ms) now
     */
    void onTick(long from, long to);
}
