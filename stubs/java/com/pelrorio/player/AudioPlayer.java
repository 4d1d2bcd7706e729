package com.pelrorio.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in: the voice-ad (Adman) SDK's ad audio player (not served by any registry). Plays one media url on
 * Android's {@link MediaPlayer} and reports its state on the main thread: PREPARE, READY, then PLAYING if it was
 * made with autoplay or is resumed; PAUSED; STOPPED when the media ends or the player is disposed while it had
 * one; ERROR when the media can't be played. While playing it reports the position every 250 ms.
 */
public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    public enum State {PREPARE, READY, PLAYING, PAUSED, ERROR, STOPPED}

    public interface CompleteListener {
        void onComplete();
    }

    public interface ProgressListener {
        void onProgressChange(int position, int duration);
    }

    public interface StateListener {
        void onStateChange(State state);
    }

    private static final String TAG = "AudioPlayer";
    private static final long PROGRESS_INTERVAL = 250;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final String url;
    private boolean autoplay;
    private String name = TAG;
    private State state;
    private boolean disposed;
    private CompleteListener completeListener;
    private ProgressListener progressListener;
    private StateListener stateListener;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (state != State.PLAYING) {
                return;
            }
            if (progressListener != null) {
                progressListener.onProgressChange(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
            }
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public AudioPlayer(Context context, String url, boolean autoplay) {
        this.url = url;
        this.autoplay = autoplay;
        // prepared once the caller has set its listeners
        handler.post(this::prepare);
    }

    private void prepare() {
        if (disposed) {
            return;
        }
        setState(State.PREPARE);
        try {
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, name + ": can't play " + url, e);
            setState(State.ERROR);
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCompleteListener(CompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public State getState() {
        return state;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void resume() {
        if (disposed) {
            return;
        }
        if (state == State.READY || state == State.PAUSED) {
            mediaPlayer.start();
            setState(State.PLAYING);
            handler.postDelayed(progress, PROGRESS_INTERVAL);
        } else if (state == null || state == State.PREPARE) {
            autoplay = true;
        }
    }

    public void pause() {
        if (!disposed && state == State.PLAYING) {
            mediaPlayer.pause();
            handler.removeCallbacks(progress);
            setState(State.PAUSED);
        }
    }

    public void setVolume(float volume) {
        if (!disposed) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void dispose() {
        if (disposed) {
            return;
        }
        disposed = true;
        handler.removeCallbacksAndMessages(null);
        if (state != null && state != State.STOPPED && state != State.ERROR) {
            setState(State.STOPPED);
        }
        completeListener = null;
        progressListener = null;
        stateListener = null;
        mediaPlayer.release();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        setState(State.READY);
        if (autoplay) {
            resume();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(progress);
        if (completeListener != null) {
            completeListener.onComplete();
        }
        setState(State.STOPPED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, name + ": error " + what + "/" + extra + " on " + url);
        handler.removeCallbacks(progress);
        setState(State.ERROR);
        return true;
    }

    private void setState(State state) {
        this.state = state;
        Log.d(TAG, name + ": " + state);
        if (stateListener != null) {
            stateListener.onStateChange(state);
        }
    }
}
