package com.brightcove.player.util;

import java.util.Locale;

/**
 * Stand-in: the Brightcove Player SDK's string helpers (not served by any registry).
 */
public final class StringUtil {
    private StringUtil() {
    }

    /**
     * @return a number of seconds as {@code m:ss}, or {@code h:mm:ss} from an hour on
     */
    public static String stringForTime(long seconds) {
        long hours = seconds / 3600;
        long minutes = (seconds / 60) % 60;
        long secs = seconds % 60;
        return hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs)
                : String.format(Locale.US, "%d:%02d", minutes, secs);
    }
}
