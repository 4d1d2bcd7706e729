package com.garrilin.streannott.campaign.inside_ad;

import com.garrilin.streannott.campaign.inside_ad.model.InsideAd;

/**
 * Sample inside ads to build campaigns by hand (see CampaignUnitBuilder), beside the sample poll of PollUnits:
 * a playable VAST ad, three VAST ads that fail in different ways, and a local image ad.
 */
public class InsideAdUnits {

    /**
     * Ends with "/", so paths are added straight after it.
     */
    private static final String ADS_HOST = "https://ads.media-platform.example/";

    public static InsideAd getVastInsideAd() {
        return vastAd("1001", "Sample VAST", ADS_HOST + "vast/sample-inline.xml");
    }

    /** A VAST tag whose address does not answer. */
    public static InsideAd getVastInsideAdWithError() {
        return vastAd("1002", "VAST error: no answer", ADS_HOST + "vast/missing.xml");
    }

    /** A VAST tag that answers with no ad in it. */
    public static InsideAd getVastInsideAdWithError2() {
        return vastAd("1003", "VAST error: empty", ADS_HOST + "vast/empty.xml");
    }

    /** A VAST tag that answers with something that is not VAST. */
    public static InsideAd getVastInsideAdWithError3() {
        return vastAd("1004", "VAST error: not VAST", ADS_HOST + "index.html");
    }

    /**
     * Stays 10 s, and its close button shows after 5 s.
     */
    public static InsideAd getLocalImageInsideAd() {
        InsideAd ad = new InsideAd();
        ad.setId("1005");
        ad.setName("Sample image");
        ad.setType("local_image");
        ad.setUrl(ADS_HOST + "images/sample-ad.png");
        ad.setClickActionURL(ADS_HOST);
        ad.setDurationInSeconds(10);
        ad.setShowCloseButtonAfterSeconds(5);
        return ad;
    }

    /**
     * VAST ads get only the 5 s close delay. Their duration is left at 0.
     */
    private static InsideAd vastAd(String id, String name, String url) {
        InsideAd ad = new InsideAd();
        ad.setId(id);
        ad.setName(name);
        ad.setType("vast");
        ad.setUrl(url);
        ad.setShowCloseButtonAfterSeconds(5);
        return ad;
    }
}
