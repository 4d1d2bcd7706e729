/*
 * Batch limits and helpers for Insights events: a record cap, a byte cap and the clock.
 */
package jump.insights.utilities;

import java.nio.charset.StandardCharsets;
import java.util.List;

import jump.insights.models.api.InsightsEvent;
import jump.insights.models.api.JKEvent;

public class Utilities {

    /**
     * Most events sent in one batch.
     */
    public static final Integer MAX_RECORDS_NUMBER = 500;

    /**
     * Most bytes of one batch, as JSON.
     */
    private static final int MAX_BATCH_BYTES = 5 * 1024 * 1024;

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Serializes the whole batch with JKEvent.gson and counts its UTF-8 bytes; the limit is
     * 5,242,880 bytes, and a batch of exactly that size still passes.
     */
    public static boolean isValidInsightsSize(List<InsightsEvent> events) {
        return JKEvent.gson.toJson(events).getBytes(StandardCharsets.UTF_8).length <= MAX_BATCH_BYTES;
    }
}
