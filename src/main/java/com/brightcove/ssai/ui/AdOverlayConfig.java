package com.brightcove.ssai.ui;

/**
 * What the ad overlay shows during ads: the number of the ad among the ads of the pod, the time left in the ad.
 */
public class AdOverlayConfig {
    private final boolean numberOfRemainingAdsEnabled;
    private final boolean remainingAdDurationEnabled;

    private AdOverlayConfig(Builder builder) {
        numberOfRemainingAdsEnabled = builder.numberOfRemainingAdsEnabled;
        remainingAdDurationEnabled = builder.remainingAdDurationEnabled;
    }

    public boolean isNumberOfRemainingAdsEnabled() {
        return numberOfRemainingAdsEnabled;
    }

    public boolean isRemainingAdDurationEnabled() {
        return remainingAdDurationEnabled;
    }

    /**
     * Both are shown unless set otherwise.
     */
    public static class Builder {
        private boolean numberOfRemainingAdsEnabled = true;
        private boolean remainingAdDurationEnabled = true;

        public Builder setNumberOfRemainingAdsEnabled(boolean enabled) {
            numberOfRemainingAdsEnabled = enabled;
            return this;
        }

        public Builder setRemainingAdDurationEnabled(boolean enabled) {
            remainingAdDurationEnabled = enabled;
            return this;
        }

        public AdOverlayConfig build() {
            return new AdOverlayConfig(this);
        }
    }
}
