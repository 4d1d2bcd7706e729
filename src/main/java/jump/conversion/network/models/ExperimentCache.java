/*
 * Holds an experiment response together with its creation and expiry times, both in epoch
 * milliseconds. Gson serializes it under the names shown so it can be written to disk and read
 * back. cacheIsInDate compares the stored expiry with the current clock.
 */
package jump.conversion.network.models;

import java.util.GregorianCalendar;

import jump.conversion.models.api.experiments.ExperimentResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The object for storing the ExperimentResponse with the date it was created and the time it can expire
 */
public class ExperimentCache {
    @SerializedName("response")
    @Expose
    private ExperimentResponse experimentResponse;

    @SerializedName("updated_at")
    @Expose
    private long updatedAt;

    @SerializedName("expires_at")
    @Expose
    private long expiresAt;

    public ExperimentCache(ExperimentResponse experimentResponse) {
        this.experimentResponse = experimentResponse;
        // Both timestamps come from the same calendar reading, so the gap between updatedAt and
        // expiresAt is always exactly the fixed offset.
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        this.updatedAt = gregorianCalendar.getTimeInMillis();
        // Expires 24 hours after creation
        this.expiresAt = gregorianCalendar.getTimeInMillis() + 86400000L;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public ExperimentResponse getExperimentResponse() {
        return experimentResponse;
    }

    public boolean cacheIsInDate() {
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        // Strictly greater than, so at the exact expiry millisecond the cache already counts as
        // out of date.
        return expiresAt > gregorianCalendar.getTimeInMillis();
    }
}
