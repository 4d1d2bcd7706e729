package com.garrilin.streannott.util.gimbal;

import static org.junit.Assert.assertTrue;

import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.application.TestAppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppController.class)
public class GimbalUtilTest {

    /** Gimbal is set up (AppController.onCreate, push messages) when the build names its key (R.string.gimbal_key). */
    @Test
    public void gimbalRunsWhenTheBuildHasAKey() {
        // This rests on the test build's resources, so a build without a key fails this test
        // rather than skipping it.
        assertTrue(GimbalUtil.usesGimbal());
    }
}
