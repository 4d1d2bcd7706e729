package com.tritondigital.player;

import android.os.Bundle;

/**
 * Stand-in: the Triton player SDK's player base (not served by any registry): a state (the ints 200-206 the
 * callers compare with) reported to one state listener, and cue points handed to one cue-point listener.
 */
public abstract class MediaPlayer {

    public static final int STATE_BUFFERING = 201;
    public static final int STATE_ERROR = 202;
    public static final int STATE_PLAYING = 203;
    public static final int STATE_STOPPED = 205;

    public interface OnStateChangedListener {
        void onStateChanged(MediaPlayer player, int state);
    }

    public interface OnCuePointReceivedListener {
        void onCuePointReceived(MediaPlayer player, Bundle cuePoint);
    }

    private OnStateChangedListener stateListener;
    private OnCuePointReceivedListener cuePointListener;
    private int state = STATE_STOPPED;

    public abstract void play();

    public abstract void stop();

    public abstract void release();

    public int getState() {
        return state;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        stateListener = listener;
    }

    public void setOnCuePointReceivedListener(OnCuePointReceivedListener listener) {
        cuePointListener = listener;
    }

    protected void setState(int state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        if (stateListener != null) {
            stateListener.onStateChanged(this, state);
        }
    }

    protected void notifyCuePoint(Bundle cuePoint) {
        if (cuePointListener != null) {
            cuePointListener.onCuePointReceived(this, cuePoint);
        }
    }
}
