package com.brightcove.ssai.player;

/**
 * Told when the player plays, pauses or completes.
 */
public interface PlaybackListener {
    /**
     * @param fromTime the playhead position (ms) playback starts from
     */
    void onPlay(long fromTime);

    /**
     * @param fromTime the playhead position (ms) playback paused at
     */
    void onPause(long fromTime);

    /**
     * @param fromTime the duration (ms) of the stream that completed
     */
    void onComplete(long fromTime);
}
