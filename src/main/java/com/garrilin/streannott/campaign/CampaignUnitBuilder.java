/*
 * Assembles a Campaign step by step from canned ad and poll units supplied by InsideAdUnits and
 * PollUnits, with each append returning the builder for chaining. Ads accumulate in call order,
 * and build hands back the campaign being filled.
 */
package com.garrilin.streannott.campaign;

import com.garrilin.streannott.campaign.inside_ad.InsideAdUnits;
import com.garrilin.streannott.campaign.inside_ad.model.InsideAd;
import com.garrilin.streannott.campaign.inside_poll.PollUnits;
import com.garrilin.streannott.campaign.model.Campaign;

import java.util.LinkedList;
import java.util.List;

public class CampaignUnitBuilder {

    Campaign campaign;

    public CampaignUnitBuilder() {
        this.campaign = new Campaign();
    }

    /**
     * The first ad appended becomes the campaign's inside ad and starts a new list; later ads are
     * only added to that list, so appending vast then local leaves the vast ad as the inside ad
     * and both ads in the list.
     */
    private CampaignUnitBuilder appendAd(InsideAd ad) {
        if (campaign.getInsideAd() == null) {
            campaign.setInsideAd(ad);
            List<InsideAd> list = new LinkedList<InsideAd>();
            list.add(ad);
            campaign.setInsideAds(list);
        } else {
            List<InsideAd> list = campaign.getInsideAds();
            list.add(ad);
            campaign.setInsideAds(list);
        }
        return this;
    }

    public CampaignUnitBuilder appendVastAd() {
        appendAd(InsideAdUnits.getVastInsideAd());
        return this;
    }

    public CampaignUnitBuilder appendVastErrorAd() {
        appendAd(InsideAdUnits.getVastInsideAdWithError());
        return this;
    }
    public CampaignUnitBuilder appendVastErrorAd2() {
        appendAd(InsideAdUnits.getVastInsideAdWithError2());
        return this;
    }
    public CampaignUnitBuilder appendVastErrorAd3() {
        appendAd(InsideAdUnits.getVastInsideAdWithError3());
        return this;
    }

    public CampaignUnitBuilder appendLocalAd() {
        appendAd(InsideAdUnits.getLocalImageInsideAd());
        return this;
    }

    /**
     * Replaces any poll set earlier rather than adding a second one.
     */
    public CampaignUnitBuilder appendPoll() {
        campaign.setInsidePoll(PollUnits.getPoll());
        return this;
    }

    /**
     * Returns the builder's own instance, so appends made after build still change the returned
     * campaign.
     */
    public Campaign build() {
        return campaign;
    }
}
