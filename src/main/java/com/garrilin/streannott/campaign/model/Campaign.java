/*
 * Holds a campaign's ads and poll and decides which of them is shown first. Ads form a queue:
 * getPrimaryAd reads its head and shiftPriorityAd drops it. getPriority instead compares the
 * separate single-ad field with the poll by load-balancing weight.
 */
package com.garrilin.streannott.campaign.model;

import com.garrilin.streannott.campaign.inside_ad.model.InsideAd;
import com.garrilin.streannott.campaign.inside_poll.model.Poll;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Campaign implements Serializable {
    private InsideAd insideAd;
    /**
     * The single-ad constructors wrap Arrays.asList in an ArrayList, which makes the list
     * resizable so remove(0) in shiftPriorityAd works on it.
     */
    private List<InsideAd> insideAds;
    private Poll insidePoll;

    public Campaign() {
    }

    public Campaign(List<InsideAd> insideAds, Poll insidePoll) {
        this.insideAds = insideAds;
        this.insidePoll = insidePoll;
    }

    public Campaign(InsideAd insideAd, Poll insidePoll) {
        this.insideAd = insideAd;
        // A null insideAd still gives a one-element list holding null, so hasInsideAds reports
        // true.
        this.insideAds = new ArrayList<>(Arrays.asList(insideAd));
        this.insidePoll = insidePoll;
    }

    public Campaign(InsideAd insideAd) {
        this.insideAd = insideAd;
        this.insideAds = new ArrayList<>(Arrays.asList(insideAd));
    }

    public InsideAd getInsideAd() {
        return insideAd;
    }

    public void setInsideAd(InsideAd insideAd) {
        this.insideAd = insideAd;
    }

    public Poll getInsidePoll() {
        return insidePoll;
    }

    public void setInsidePoll(Poll insidePoll) {
        this.insidePoll = insidePoll;
    }

    public List<InsideAd> getInsideAds() {
        return insideAds;
    }

    public void setInsideAds(List<InsideAd> insideAds) {
        this.insideAds = insideAds;
    }

    public boolean hasInsideAds() {
        return insideAds != null && insideAds.size() != 0;
    }

    public InsideAd getPrimaryAd() {
        return insideAds == null || insideAds.size() == 0 ? null : getInsideAds().get(0);
    }

    /**
     * Removes the current head so the next ad becomes primary; a null or empty list is left as it
     * is.
     */
    public void shiftPriorityAd() {
        if (insideAds != null && insideAds.size() != 0) {
            insideAds.remove(0);
        }
    }

    /**
     * Reads the insideAd field, not the list head, so a campaign built only from a list has no ad
     * here unless setInsideAd was called. Ties go to the ad: weights 5 and 5 give AD, 3 and 5 give
     * POLL, and with neither set the result is NONE.
     */
    public Priority getPriority() {
        InsideAd primaryAd = getInsideAd();
        if (primaryAd != null && insidePoll != null) {
            if (primaryAd.getAdLoadbalancingWeight() >= insidePoll.getAdLoadbalancingWeight())
                return Priority.AD;

            return Priority.POLL;
        } else if (primaryAd != null) {
            return Priority.AD;
        } else if (insidePoll != null) {
            return Priority.POLL;
        }

        return Priority.NONE;
    }

    public boolean isAdPrioritized() {
        return getPriority().equals(Priority.AD);
    }

    public boolean isPollPrioritized() {
        return getPriority().equals(Priority.POLL);
    }

    @Override
    public String toString() {
        return "Campaign{" +
                "insideAd=" + insideAd +
                ", insideAds=" + insideAds +
                ", insidePoll=" + insidePoll +
                '}';
    }

    public enum Priority {
        AD,
        POLL,
        NONE
    }
}
