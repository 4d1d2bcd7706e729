package com.brightcove.ssai.timeline;

import android.util.Log;

import com.brightcove.iab.vmap.VMAP;
import com.brightcove.ssai.ad.AdBreak;
import com.brightcove.ssai.ad.AdPod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The ad pods of a stitched stream at their absolute positions (ms), built from its VMAP: each VMAP ad break
 * starts at its {@code timeOffset} in the stitched stream; breaks that play back to back form one pod.  A
 * relative position is one on the content alone, without the ads.
 */
public class Timeline {
    private static final String TAG = Timeline.class.getSimpleName();

    private final List<AdPod> adPods = new ArrayList<>();

    public Timeline(VMAP vmap) {
        List<AdBreak> adBreaks = new ArrayList<>();
        for (com.brightcove.iab.vmap.AdBreak rawAdBreak : vmap.getAdBreakList()) {
            // Breaks at "end", a percentage or a position have no time, so they are not placed on
            // the timeline.
            if (rawAdBreak.getTimeOffsetUs() < 0) {
                Log.w(TAG, "Ad break at no time offset left out: " + rawAdBreak.getTimeOffset());
                continue;
            }
            // Microseconds become milliseconds here, e.g. 15,000,000 becomes 15000.
            AdBreak adBreak = new AdBreak(rawAdBreak, rawAdBreak.getTimeOffsetUs() / 1000L);
            // Zero-length breaks are dropped, so every pod has a positive duration.
            if (adBreak.getDuration() > 0) {
                adBreaks.add(adBreak);
            }
        }
        // Grouping below relies on the breaks being sorted by start.
        Collections.sort(adBreaks, new Comparator<AdBreak>() {
            @Override
            public int compare(AdBreak first, AdBreak second) {
                return Long.compare(first.getAbsoluteStartPosition(), second.getAbsoluteStartPosition());
            }
        });

        List<AdBreak> pod = new ArrayList<>();
        for (AdBreak adBreak : adBreaks) {
            // A new pod starts unless this break begins exactly where the last one ends. For
            // example, 0–30000 and 30000–45000 join, but one at 60000 starts a new pod.
            if (!pod.isEmpty()
                    && pod.get(pod.size() - 1).getAbsoluteEndPosition() != adBreak.getAbsoluteStartPosition()) {
                adPods.add(new AdPod(pod));
                pod.clear();
            }
            pod.add(adBreak);
        }
        if (!pod.isEmpty()) {
            adPods.add(new AdPod(pod));
        }
    }

    public List<AdPod> getAdPods() {
        return Collections.unmodifiableList(adPods);
    }

    /**
     * @return the ad pod playing at the absolute {@code position}, else the one ending there; null if none
     */
    public AdPod getAdPodAt(long position) {
        AdPod ending = null;
        for (AdPod adPod : adPods) {
            if (adPod.getAbsoluteStartPosition() <= position && position < adPod.getAbsoluteEndPosition()) {
                return adPod;
            }
            if (adPod.getAbsoluteEndPosition() == position) {
                ending = adPod;
            }
        }
        return ending;
    }

    /**
     * @return true if an ad plays at the absolute {@code position}
     */
    public boolean isPlayingAd(long position) {
        for (AdPod adPod : adPods) {
            if (adPod.getAbsoluteStartPosition() <= position && position < adPod.getAbsoluteEndPosition()) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the absolute position of the content at the relative {@code position}
     */
    public long getAbsolutePlayheadPosition(long position) {
        // Pods must be in order, as each shift can bring later pods into range. With pods 0–30000
        // and 90000–120000, relative 70000 becomes 100000, then 130000.
        long absolutePosition = position;
        for (AdPod adPod : adPods) {
            if (adPod.getAbsoluteStartPosition() <= absolutePosition) {
                absolutePosition += adPod.getDuration();
            }
        }
        return absolutePosition;
    }

    /**
     * @return the relative position of the absolute {@code position}; inside an ad pod, that of its start
     */
    public long getRelativePlayheadPosition(long position) {
        // Pods wholly before the position subtract their full length. A pod containing it
        // subtracts only the part already played. With the same pods, absolute 100000 maps to
        // 70000, then 60000.
        long relativePosition = position;
        for (AdPod adPod : adPods) {
            if (adPod.getAbsoluteEndPosition() <= position) {
                relativePosition -= adPod.getDuration();
            } else if (adPod.getAbsoluteStartPosition() <= position) {
                relativePosition -= position - adPod.getAbsoluteStartPosition();
            }
        }
        return relativePosition;
    }
}
