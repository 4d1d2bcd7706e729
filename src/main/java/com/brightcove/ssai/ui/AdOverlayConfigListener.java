package com.brightcove.ssai.ui;

/**
 * Told when the {@link AdOverlayConfig} changes.
 */
public interface AdOverlayConfigListener {
    void onAdOverlayConfigChanged(AdOverlayConfig adOverlayConfig);
}
