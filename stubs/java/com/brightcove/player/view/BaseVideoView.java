package com.brightcove.player.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.FrameLayout;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventEmitterImpl;
import com.brightcove.player.event.EventType;
import com.brightcove.player.model.Video;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in: the Brightcove Player SDK's video view (not served by any registry). It decodes nothing: the
 * playhead of the video it was given runs on the main looper's clock while playing, and the view emits on its
 * {@link EventEmitter} what the player would: didPlay, didPause, seekTo/didSeekTo, progress each time the
 * playhead reaches a multiple of {@link #PROGRESS_INTERVAL_MS} ms, completed at the end, videoDurationChanged
 * when a video is added.
 */
public class BaseVideoView extends FrameLayout {
    public static final int PROGRESS_INTERVAL_MS = 500;

    private final EventEmitter eventEmitter = new EventEmitterImpl();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progress = this::onProgress;
    private int duration = -1;
    private int position;
    private boolean playing;
    private long playStartUptime;

    public BaseVideoView(Context context) {
        super(context);
    }

    public EventEmitter getEventEmitter() {
        return eventEmitter;
    }

    /**
     * Loads a video; its {@code duration} property (ms) is the length of the stream.
     */
    public void add(Video video) {
        pause();
        Object value = video.getProperties().get(Event.DURATION);
        duration = value instanceof Number ? ((Number) value).intValue() : -1;
        position = 0;
        Map<String, Object> properties = new HashMap<>();
        properties.put(Event.DURATION, duration);
        eventEmitter.emit("videoDurationChanged", properties);
    }

    public void start() {
        if (playing || duration < 0 || position >= duration) {
            return;
        }
        playing = true;
        playStartUptime = SystemClock.uptimeMillis();
        eventEmitter.emit(EventType.DID_PLAY, positionProperties());
        scheduleProgress();
    }

    public void pause() {
        if (!playing) {
            return;
        }
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(progress);
        eventEmitter.emit(EventType.DID_PAUSE, positionProperties());
    }

    public void seekTo(int msec) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("seekPosition", msec);
        eventEmitter.emit("seekTo", properties);
        position = Math.max(0, Math.min(msec, duration));
        playStartUptime = SystemClock.uptimeMillis();
        properties.put(Event.PLAYHEAD_POSITION, position);
        eventEmitter.emit(EventType.DID_SEEK_TO, properties);
        if (playing) {
            scheduleProgress();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getCurrentPosition() {
        if (!playing) {
            return position;
        }
        return (int) Math.min(duration, position + SystemClock.uptimeMillis() - playStartUptime);
    }

    public int getDuration() {
        return duration;
    }

    private void scheduleProgress() {
        handler.removeCallbacks(progress);
        int current = getCurrentPosition();
        int delay = Math.min(PROGRESS_INTERVAL_MS - current % PROGRESS_INTERVAL_MS, duration - current);
        handler.postDelayed(progress, Math.max(1, delay));
    }

    private void onProgress() {
        int current = getCurrentPosition();
        eventEmitter.emit(EventType.PROGRESS, positionProperties());
        if (current >= duration) {
            position = duration;
            playing = false;
            eventEmitter.emit(EventType.COMPLETED, positionProperties());
        } else if (playing) {
            scheduleProgress();
        }
    }

    private Map<String, Object> positionProperties() {
        Map<String, Object> properties = new HashMap<>();
        properties.put(Event.PLAYHEAD_POSITION, getCurrentPosition());
        properties.put(Event.DURATION, duration);
        return properties;
    }
}
