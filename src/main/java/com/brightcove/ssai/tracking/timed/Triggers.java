package com.brightcove.ssai.tracking.timed;

/**
 * Rules deciding whether a timed event fires between two ticks of the playhead.
 */
public final class Triggers {

    private Triggers() {
    }

    /**
     * @return true if the playhead, moving from {@code from} to {@code to}, reaches {@code value}: it lies after
     * {@code from} and no later than {@code to}
     */
    public static boolean isValueInBetween(long value, long from, long to) {
        return from < value && value <= to;
    }
}
