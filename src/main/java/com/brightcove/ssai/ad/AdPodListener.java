package com.brightcove.ssai.ad;

/**
 * Told when the playhead enters and leaves an {@link AdPod}.
 */
public interface AdPodListener {
    /**
     * When the playhead moves from one pod to another, this comes after onAdPodEnded for the old
     * pod.
     */
    void onAdPodStarted(AdPod adPod);

    void onAdPodEnded(AdPod adPod);
}
