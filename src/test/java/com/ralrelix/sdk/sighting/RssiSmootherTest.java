/*
 * Checks RssiSmoother's rules with a hand-made Clock whose time is the test's now field, so a
 * pause is made by bumping that field instead of waiting. Each smoothRssi call passes a reading
 * and a key, and the expected result traces how the window fills, how outliers and too strong
 * values are handled, and how a pause starts the key over.
 */
package com.ralrelix.sdk.sighting;

import com.ralrelix.sdk.common.PreferenceStore;
import com.ralrelix.sdk.common.SdkConfig;
import com.ralrelix.sdk.config.ServerConfig;
import com.ralrelix.sdk.core.Clock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RssiSmootherTest {

    /**
     * Read by the Clock on every call, so changing it between calls moves the smoother's time.
     */
    private long now = 1000000L;

    @Test
    public void outliersStrongValuesAndPausesFollowTheRules() {
        Clock clock = new Clock() {
            @Override
            public long currentTimeMillis() {
                return now;
            }

            @Override
            public TimeZone timeZone() {
                return TimeZone.getTimeZone("UTC");
            }
        };
        SdkConfig config = new SdkConfig(new ServerConfig(new PreferenceStore(
                RuntimeEnvironment.getApplication().getSharedPreferences("rssi-test", 0)))); // window 3
        RssiSmoother smoother = new RssiSmoother(clock, config);

        assertEquals(-60, (int) smoother.smoothRssi(-60, "A"));
        assertEquals(-60, (int) smoother.smoothRssi(-61, "A"));
        assertEquals(-60, (int) smoother.smoothRssi(-80, "A")); // 1st outlier: the last value counts instead
        assertEquals(-61, (int) smoother.smoothRssi(-80, "A")); // 2nd outlier
        assertEquals(-80, (int) smoother.smoothRssi(-80, "A")); // 3rd in a row: the new level replaces the window
        assertEquals(-80, (int) smoother.smoothRssi(-20, "A")); // too strong: the last smoothed value
        // B has never been seen and its only value, -20, is too strong, so there is no earlier
        // smoothed value to fall back on and the result is null.
        assertNull(smoother.smoothRssi(-20, "B"));
        now += 2000; // a pause of 2 s starts over
        assertEquals(-70, (int) smoother.smoothRssi(-70, "A"));
    }
}
