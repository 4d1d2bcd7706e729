package com.brightcove.ssai.ad;

import com.brightcove.iab.vast.BaseAd;
import com.brightcove.iab.vast.Companion;
import com.brightcove.iab.vast.Creative;
import com.brightcove.iab.vast.InLine;
import com.brightcove.iab.vast.Linear;

/**
 * A VAST ad placed on the stitched stream: it plays from its absolute start to its absolute end (ms).
 */
public class Ad {
    private final com.brightcove.iab.vast.Ad rawAd;
    private final Creative rawCreative;
    private final Companion rawCompanion;
    private final Linear linear;
    private final long absoluteStartPosition;
    private final long absoluteEndPosition;

    /**
     * @param rawAd                 the VAST ad
     * @param absoluteStartPosition where the ad starts in the stitched stream (ms)
     */
    public Ad(com.brightcove.iab.vast.Ad rawAd, long absoluteStartPosition) {
        this.rawAd = rawAd;
        this.absoluteStartPosition = absoluteStartPosition;

        // InLine is preferred over Wrapper. With neither, the ad has no creatives, so it is
        // non-linear and has zero duration.
        BaseAd baseAd = rawAd.getInLine() != null ? rawAd.getInLine() : rawAd.getWrapper();
        Creative linearCreative = null;
        Companion companion = null;
        if (baseAd != null) {
            for (Creative creative : baseAd.getCreatives()) {
                // The linear creative and the companion are each the first found, and they may
                // come from different creatives.
                if (linearCreative == null && creative.getLinear() != null) {
                    linearCreative = creative;
                }
                if (companion == null && !creative.getCompanionAds().isEmpty()) {
                    companion = creative.getCompanionAds().get(0);
                }
            }
        }
        rawCreative = linearCreative;
        rawCompanion = companion;
        linear = linearCreative == null ? null : linearCreative.getLinear();
        // For example, a start of 30000 with a 15 s Linear ends at 45000. A non-linear ad ends
        // where it starts.
        absoluteEndPosition = absoluteStartPosition + (linear == null ? 0 : linear.getDurationAsPosition());
    }

    public String getId() {
        return rawAd.getId();
    }

    /**
     * @return the {@code AdTitle} of an InLine ad, "" for a Wrapper
     */
    public String getTitle() {
        InLine inLine = rawAd.getInLine();
        return inLine == null || inLine.getAdTitle() == null ? "" : inLine.getAdTitle();
    }

    public com.brightcove.iab.vast.Ad getRawAd() {
        return rawAd;
    }

    /**
     * @return the creative holding the ad's {@code Linear}, null for a non-linear ad
     */
    public Creative getRawCreative() {
        return rawCreative;
    }

    public boolean isLinear() {
        return linear != null;
    }

    public boolean hasCompanions() {
        return rawCompanion != null;
    }

    /**
     * @return the first companion of the ad
     */
    public Companion getRawCompanion() {
        return rawCompanion;
    }

    public long getAbsoluteStartPosition() {
        return absoluteStartPosition;
    }

    public long getAbsoluteEndPosition() {
        return absoluteEndPosition;
    }

    public long getDuration() {
        return absoluteEndPosition - absoluteStartPosition;
    }

    /**
     * @return the time (ms) from the start of the ad after which it may be skipped; -1 if it may not
     */
    public long getSkipOffset() {
        // Non-linear ads report -1. Otherwise the Linear's own skip offset is returned as is.
        return linear == null ? -1 : linear.getSkipoffsetAsPosition();
    }
}
