package com.brightcove.ssai.ad;

import com.brightcove.iab.vast.VAST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A VMAP ad break placed on the stitched stream: its ads one after another from its time offset.
 */
public class AdBreak {
    private final com.brightcove.iab.vmap.AdBreak rawAdBreak;
    private final List<Ad> ads = new ArrayList<>();
    private final long absoluteStartPosition;
    private final long absoluteEndPosition;

    /**
     * @param rawAdBreak            the VMAP ad break
     * @param absoluteStartPosition where the break starts in the stitched stream (ms)
     */
    public AdBreak(com.brightcove.iab.vmap.AdBreak rawAdBreak, long absoluteStartPosition) {
        this.rawAdBreak = rawAdBreak;
        this.absoluteStartPosition = absoluteStartPosition;

        // Ads are laid back to back, each starting at the previous end. For example, a break at
        // 10000 with 15 s and 30 s ads runs 10000–25000 and 25000–55000.
        long position = absoluteStartPosition;
        if (rawAdBreak.getVastData() != null && rawAdBreak.getVastData().getVAST() != null) {
            VAST vast = rawAdBreak.getVastData().getVAST();
            for (com.brightcove.iab.vast.Ad rawAd : vast.getAdList()) {
                Ad ad = new Ad(rawAd, position);
                ads.add(ad);
                position = ad.getAbsoluteEndPosition();
            }
        }
        // Without a VAST document, the end equals the start and the duration is 0, which Timeline
        // then drops.
        absoluteEndPosition = position;
    }

    public com.brightcove.iab.vmap.AdBreak getRawAdBreak() {
        return rawAdBreak;
    }

    public List<Ad> getAds() {
        return Collections.unmodifiableList(ads);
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
     * @return the ad playing at {@code position}, else the ad ending there; null if none
     */
    public Ad getAdAt(long position) {
        // Ranges are half-open, [start, end). When no ad contains the position, the last ad ending
        // exactly there is returned.
        Ad ending = null;
        for (Ad ad : ads) {
            if (ad.getAbsoluteStartPosition() <= position && position < ad.getAbsoluteEndPosition()) {
                return ad;
            }
            if (ad.getAbsoluteEndPosition() == position) {
                ending = ad;
            }
        }
        return ending;
    }
}
