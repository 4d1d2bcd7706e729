/*
 * Event type strings, passed as the type to the event emitter's on and emit.
 */
package com.brightcove.player.event;

/**
 * Stand-in: the Brightcove Player SDK's event type names (not served by any registry); the ones the code names.
 */
public final class EventType {
    public static final String AD_BREAK_COMPLETED = "adBreakCompleted";
    public static final String AD_BREAK_STARTED = "adBreakStarted";
    public static final String AD_PAUSED = "adPaused";
    public static final String AD_RESUMED = "adResumed";
    public static final String BUFFERING_COMPLETED = "bufferingCompleted";
    public static final String BUFFERING_STARTED = "bufferingStarted";
    public static final String COMPLETED = "completed";
    public static final String CUE_POINT = "cuePoint";
    public static final String DID_PAUSE = "didPause";
    public static final String DID_PLAY = "didPlay";
    public static final String DID_SEEK_TO = "didSeekTo";
    public static final String DID_STOP = "didStop";
    public static final String ERROR = "error";
    public static final String PROGRESS = "progress";
    public static final String READY_TO_PLAY = "readyToPlay";

    private EventType() {
    }
}
