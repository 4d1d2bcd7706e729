package com.ralrelix.sdk.sighting;

import com.ralrelix.sdk.common.SdkConfig;
import com.ralrelix.sdk.core.Clock;

import java.util.HashMap;
import java.util.Map;

/**
 * Smooths out RSSI values.
 *
 * RSSI values can be noisy. This helps calculates an average so fewer false positives occur when processing.
 */
public class RssiSmoother {
    /** Configuration reference. */
    public SdkConfig config;
    /** Clock reference. */
    public Clock clock;
    /** Map of histories keyed by String. */
    public Map<String, RssiHistory> histories;

    /**
     * Constructor.
     *
     * @param clock The clock.
     * @param config The configuration reference.
     */
    public RssiSmoother(Clock clock, SdkConfig config) {
        this.clock = clock;
        this.config = config;
        // Histories are kept per sighting key, and this class never removes an entry.
        this.histories = new HashMap<>();
    }

    /**
     * Smooth an RSSI value associated with a sighting.
     *
     * @param rssi          The RSSI value to analyze.
     * @param sightingKey   The sighting key the RSSI value is associated with.
     *
     * @return The smoothed RSSI value.
     */
    public Integer smoothRssi(final int rssi, final String sightingKey) {
        // Values are handled in thousandths and returned in whole units. Returns null when the
        // first value for a key is at or above the cap.
        RssiHistory rssiHistory = histories.get(sightingKey);
        if (rssiHistory == null) {
            //
            // Create a new history object and store it.
            //
            rssiHistory = new RssiHistory(clock, config);
            histories.put(sightingKey, rssiHistory);
        }
        // Locking the history keeps samples, smoothedValues, lastValue and outlierCount consistent
        // with each other for one key.
        synchronized (rssiHistory) {
            final Integer averagedRssi;

            //
            // If the value is at or above the maximum, don't smooth it, just return the last smoothed value.
            //
            final int rssi1000 = rssi * 1000;
            // For example, -25 becomes -25000 and is not smoothed, while -26 becomes -26000 and
            // is. Capped values are never stored.
            if (rssi1000 >= -25000) {
                averagedRssi = (rssiHistory.lastValue == null)
                        ? null
                        : rssiHistory.lastValue / 1000;
            } else {
                // now is the sample's timestamp; the gap check below reads the clock a second
                // time.
                final long now = rssiHistory.clock.currentTimeMillis();
                if (rssiHistory.samples.size() > 0) {
                    final RssiHistory.RssiSample lastSample = rssiHistory.samples.get(rssiHistory.samples.size() - 1);
                    // After a gap of 2000 ms or more, all state is reset, so the new sample is
                    // treated as the first.
                    if (rssiHistory.clock.currentTimeMillis() - lastSample.timestamp >= 2000) {
                        //
                        // If we've waited 2000ms since the last sample, just delete the history and start over.
                        //
                        rssiHistory.lastValue = null;
                        rssiHistory.smoothedValues.clear();
                        rssiHistory.samples.clear();
                        rssiHistory.outlierCount = 0;
                    } else {
                        //
                        // Prune older rssi samples
                        //
                        final SdkConfig sampleConfig = rssiHistory.config;
                        sampleConfig.ensureLoaded();
                        // The window defaults to 3. Dropping the oldest entry before adding keeps
                        // each list at most window-sized, e.g. 3 entries become 2 and then 3
                        // again.
                        if (rssiHistory.samples.size() >= sampleConfig.valueOrDefault(sampleConfig.settings.getSmoothingWindow(), 3)) {
                            rssiHistory.samples.remove(0);
                        }
                        //
                        // Prune older smoothed values
                        //
                        final SdkConfig smoothedConfig = rssiHistory.config;
                        smoothedConfig.ensureLoaded();
                        if (rssiHistory.smoothedValues.size() >= smoothedConfig.valueOrDefault(smoothedConfig.settings.getSmoothingWindow(), 3)) {
                            rssiHistory.smoothedValues.remove(0);
                        }
                    }
                }
                //
                // Create a sample object and add it to this set.
                //
                final RssiHistory.RssiSample sample = rssiHistory.new RssiSample(rssi1000, now);
                rssiHistory.samples.add(sample);

                //
                // If this is the first sample, we just add it as is.
                //
                if (rssiHistory.samples.size() == 1) {
                    // The first sample is its own average, e.g. -70 is stored as -70000 and -70 is
                    // returned.
                    rssiHistory.smoothedValues.add(rssi1000);
                    rssiHistory.lastValue = rssi1000;
                    averagedRssi = rssi1000 / 1000;
                } else {
                    int sum = 0;
                    final int diff = Math.abs(rssiHistory.lastValue - rssi1000);
                    // The limit is 5 units. With lastValue -70000, a new -74000 (diff 4000) is
                    // accepted, while -76000 (diff 6000) counts as an outlier.
                    if (diff < 5000) {
                        //
                        // Accept the value as long as it is close to the last value
                        //
                        rssiHistory.smoothedValues.add(rssi1000);
                        rssiHistory.lastValue = rssi1000;
                        rssiHistory.outlierCount = 0;
                    } else {
                        // The first two consecutive outliers repeat lastValue in the average. The
                        // third one adopts the new value and resets the count.
                        if (++rssiHistory.outlierCount < 3) {
                            //
                            // Allow a small number of outliers into the data set
                            //
                            rssiHistory.smoothedValues.add(rssiHistory.lastValue);
                        } else {
                            //
                            // After a certain number of consecutive outliers, just use this value in lieu of any others.
                            //
                            rssiHistory.outlierCount = 0;
                            rssiHistory.lastValue = rssi1000;
                            rssiHistory.smoothedValues.add(rssi1000);
                            // Both lists are appended and pruned together, so their indices line
                            // up. This rewrites up to the last four smoothed slots with the raw
                            // samples.
                            int start = rssiHistory.samples.size() - 1 - 3;
                            if (start < 0) {
                                start = 0;
                            }
                            for (int index = start; index <= rssiHistory.samples.size() - 1; index++) {
                                rssiHistory.smoothedValues.set(index, rssiHistory.samples.get(index).rssi);
                            }
                        }
                    }

                    //
                    // Calculate an average
                    //
                    for (final Integer val : rssiHistory.smoothedValues) {
                        sum += val;
                    }

                    //
                    // Convert the average back from thousandths
                    //
                    averagedRssi = sum / rssiHistory.smoothedValues.size() / 1000;
                }
            }

            return averagedRssi;
        }
    }
}
