package com.ralrelix.sdk.legacylocation;

import com.ralrelix.sdk.motion.MotionDetectorImpl;

/**
 * Connects a location engine's motion listeners to the motion detector.
 */
public class MotionListenerAdapter {

    public final MotionDetectorImpl motionDetector;

    /**
     * Keeps the detector that the engine's motion listeners are connected to.
     */
    public MotionListenerAdapter(MotionDetectorImpl motionDetector) {
        this.motionDetector = motionDetector;
    }
}
