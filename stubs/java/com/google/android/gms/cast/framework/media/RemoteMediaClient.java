package com.google.android.gms.cast.framework.media;

import android.os.SystemClock;

import com.google.android.gms.cast.MediaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in: Google Cast SDK (see {@link com.google.android.gms.cast.framework.CastContext}). The media of a cast
 * session, played by the device: loaded media plays from the position given, its position runs on the clock while
 * it plays, and it pauses, plays, seeks and stops as asked. Progress listeners hear each change.
 */
public class RemoteMediaClient {

    public interface ProgressListener {
        void onProgressUpdated(long progressMs, long durationMs);
    }

    private final Runnable onStatusChanged;
    private final List<ProgressListener> progressListeners = new ArrayList<>();
    private MediaInfo media;
    private boolean playing;
    private long position;
    private long since;

    public RemoteMediaClient(Runnable onStatusChanged) {
        this.onStatusChanged = onStatusChanged;
    }

    public void load(MediaInfo media, boolean autoplay, long playPosition) {
        this.media = media;
        position = playPosition;
        since = SystemClock.uptimeMillis();
        playing = autoplay;
        onStatusChanged.run();
        progress();
    }

    public MediaInfo getMediaInfo() {
        return media;
    }

    public boolean isPlaying() {
        return media != null && playing;
    }

    public boolean isPaused() {
        return media != null && !playing;
    }

    public void play() {
        if (media != null && !playing) {
            since = SystemClock.uptimeMillis();
            playing = true;
            progress();
        }
    }

    public void pause() {
        if (playing) {
            position = getApproximateStreamPosition();
            playing = false;
            progress();
        }
    }

    public void seek(long positionMs) {
        position = Math.max(0, positionMs);
        since = SystemClock.uptimeMillis();
        progress();
    }

    public void stop() {
        media = null;
        playing = false;
        position = 0;
    }

    public long getApproximateStreamPosition() {
        return position + (playing ? SystemClock.uptimeMillis() - since : 0);
    }

    public long getStreamDuration() {
        return media != null ? media.getStreamDuration() : 0;
    }

    public void addProgressListener(ProgressListener listener, long periodMs) {
        // periodMs is ignored, so listeners hear only load, play, pause and seek, not ticks while
        // playing as in the SDK.
        progressListeners.add(listener);
    }

    public void removeProgressListener(ProgressListener listener) {
        progressListeners.remove(listener);
    }

    private void progress() {
        for (ProgressListener listener : new ArrayList<>(progressListeners)) {
            listener.onProgressUpdated(getApproximateStreamPosition(), getStreamDuration());
        }
    }
}
