package com.brightcove.ssai.timeline.ticker;

import android.os.Handler;
import android.os.Looper;

import com.brightcove.player.view.BaseVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the playhead of a video view every {@link #TICK_INTERVAL_MS} ms while started and tells its
 * {@link TickerObserver}s, in the order they were added, each move from the last position it saw.
 */
public class Ticker {
    public static final int TICK_INTERVAL_MS = 250;
    private static final long NON_STARTED_POSITION = -1;

    /**
     * Where a start picks the playhead up.
     */
    public enum Position {
        /** Where the ticker last saw it. */
        TICKER,
        /** Where the player has it now (e.g. after a seek). */
        PLAYER
    }

    private final BaseVideoView mVideoView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<TickerObserver> mTickerObservers = new ArrayList<>();
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            moveTo(mVideoView.getCurrentPosition());
            mHandler.postDelayed(this, TICK_INTERVAL_MS);
        }
    };
    private long mPosition = NON_STARTED_POSITION;

    public Ticker(BaseVideoView videoView) {
        mVideoView = videoView;
    }

    public void addTickerObserver(TickerObserver tickerObserver) {
        mTickerObservers.add(tickerObserver);
    }

    public void start(Position position) {
        if (position == Position.PLAYER) {
            start(mVideoView.getCurrentPosition());
        } else {
            schedule();
        }
    }

    /**
     * Moves the ticker to {@code position} at once (one tick from the last position seen) and goes on from there.
     */
    public void start(long position) {
        moveTo(position);
        schedule();
    }

    public void stop() {
        mHandler.removeCallbacks(mTick);
    }

    private void schedule() {
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, TICK_INTERVAL_MS);
    }

    private void moveTo(long position) {
        if (position == mPosition) {
            return;
        }
        long from = mPosition;
        mPosition = position;
        for (TickerObserver tickerObserver : new ArrayList<>(mTickerObservers)) {
            tickerObserver.onTick(from, position);
        }
    }
}
