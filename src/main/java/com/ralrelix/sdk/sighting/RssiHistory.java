/*
 * Holds the per-key smoothing state that RssiSmoother keeps in its histories map: raw samples,
 * smoothed values, the run of consecutive outliers and the last accepted value. RssiSmoother
 * stores all values in thousandths and locks on this object while it updates it.
 */
package com.ralrelix.sdk.sighting;

import com.ralrelix.sdk.common.SdkConfig;
import com.ralrelix.sdk.core.Clock;

import java.util.ArrayList;
import java.util.List;

public class RssiHistory {
    /** Configuration reference. */
    public SdkConfig config;
    /** Clock reference. */
    public Clock clock;
    /** List of samples. */
    public List<RssiSample> samples;
    /** List of smoothed values. */
    public List<Integer> smoothedValues;
    /** The outlier count. */
    public int outlierCount;
    /** The last value. */
    public Integer lastValue;

    /**
     * Inner (non-static) class, so each sample is created through an owning history, as
     * rssiHistory.new RssiSample(...).
     */
    public class RssiSample {
        public int rssi;
        public long timestamp;

        public RssiSample(int rssi, long timestamp) {
            this.rssi = rssi;
            this.timestamp = timestamp;
        }
    }

    public RssiHistory(Clock clock, SdkConfig config) {
        this.clock = clock;
        this.config = config;

        outlierCount = 0;
        samples = new ArrayList<>();
        smoothedValues = new ArrayList<>();
    }
}
