package com.brightcove.player.util;

/**
 * Stand-in: the Brightcove Player SDK's number helpers (not served by any registry).
 */
public final class NumberUtil {
    private NumberUtil() {
    }

    /**
     * @return the value, clamped to the int range
     */
    public static int safeLongToInt(long value) {
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, value));
    }
}
