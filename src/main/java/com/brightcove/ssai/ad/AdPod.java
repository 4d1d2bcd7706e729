package com.brightcove.ssai.ad;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A run of ad breaks that play back to back in the stitched stream.
 */
public class AdPod {
    private final List<AdBreak> adBreaks = new ArrayList<>();

    /**
     * @param adBreaks the ad breaks, in order, each starting where the one before ends
     */
    public AdPod(List<AdBreak> adBreaks) {
        // The list is copied because Timeline clears and reuses the list it passes in.
        this.adBreaks.addAll(adBreaks);
    }

    public List<AdBreak> getAdBreaks() {
        return Collections.unmodifiableList(adBreaks);
    }

    /**
     * @return the ads of all the breaks, in order
     */
    public List<Ad> getAds() {
        List<Ad> ads = new ArrayList<>();
        for (AdBreak adBreak : adBreaks) {
            ads.addAll(adBreak.getAds());
        }
        return ads;
    }

    public long getAbsoluteStartPosition() {
        // adBreaks must not be empty, or get(0) throws. Timeline only builds pods holding at least
        // one break.
        return adBreaks.get(0).getAbsoluteStartPosition();
    }

    public long getAbsoluteEndPosition() {
        return adBreaks.get(adBreaks.size() - 1).getAbsoluteEndPosition();
    }

    public long getDuration() {
        return getAbsoluteEndPosition() - getAbsoluteStartPosition();
    }

    /**
     * @return the ad break playing at {@code position}, else the one ending there; null if none
     */
    public AdBreak getAdBreakAt(long position) {
        AdBreak ending = null;
        for (AdBreak adBreak : adBreaks) {
            if (adBreak.getAbsoluteStartPosition() <= position && position < adBreak.getAbsoluteEndPosition()) {
                return adBreak;
            }
            if (adBreak.getAbsoluteEndPosition() == position) {
                ending = adBreak;
            }
        }
        return ending;
    }

    /**
     * @return the ad playing at {@code position}, else the one ending there; null if none
     */
    public Ad getAdAt(long position) {
        // The break is found first, then the ad is looked up within that break by the same
        // absolute position.
        AdBreak adBreak = getAdBreakAt(position);
        return adBreak == null ? null : adBreak.getAdAt(position);
    }
}
