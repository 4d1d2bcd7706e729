/*
 * Holds one lazily created, shared selfie-ads configuration whose location flag is set to true on
 * construction.
 */
package com.garrilin.streannott.selfie_ads;

public class SelfieAdsConfig {

    private static SelfieAdsConfig instance;

    private boolean showSelfieLocation;

    public SelfieAdsConfig() {
        setSelfieLocation();
    }

    /**
     * Creates the instance on the first call and returns that same instance on every call.
     */
    public static SelfieAdsConfig get() {
        if (instance == null) {
            instance = new SelfieAdsConfig();
        }
        return instance;
    }

    private void setSelfieLocation() {
        showSelfieLocation = true;
    }

    public boolean showLocation() {
        return showSelfieLocation;
    }
}
