/*
 * Carries one inside ad's settings as plain fields read through getters; some also have setters,
 * through which code such as InsideAdUnits fills a new object before handing it on. All fields are
 * String, int or boolean, so Java serialization of an InsideAd writes every value along with it.
 */
package com.garrilin.streannott.campaign.inside_ad.model;

import java.io.Serializable;

/**
 * An inside ad of a campaign: a VAST tag, a local video or image, a selfie ad or affiliate banners, with when it
 * starts, how long it lasts, when its close button shows and where a click on it leads.
 */
public class InsideAd implements Serializable {

    private String id;
    private String name;
    /**
     * Kind of ad as a free string, not checked here; the samples use "vast", where url is the VAST
     * tag address, and "local_image", where url points to the image itself.
     */
    private String type;
    private String url;
    private String clickActionURL;
    private String clientIp;
    private String description_url;
    /**
     * Whole seconds; the sample image ad sets 10, while the VAST samples leave it at 0.
     */
    private int durationInSeconds;
    private int startAfterSeconds;
    /**
     * Seconds before the close button shows; every sample ad uses 5.
     */
    private int showCloseButtonAfterSeconds;
    private boolean showInsideAdsInFullScreen;
    private boolean muteInsideAd;
    private int adLoadbalancingWeight;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getClickActionURL() {
        return clickActionURL;
    }

    public void setClickActionURL(String clickActionURL) {
        this.clickActionURL = clickActionURL;
    }

    public String getClientIp() {
        return clientIp;
    }

    public String getDescription_url() {
        return description_url;
    }

    public void setDescription_url(String description_url) {
        this.description_url = description_url;
    }

    public int getDurationInSeconds() {
        return durationInSeconds;
    }

    public void setDurationInSeconds(int durationInSeconds) {
        this.durationInSeconds = durationInSeconds;
    }

    public int getStartAfterSeconds() {
        return startAfterSeconds;
    }

    public int getShowCloseButtonAfterSeconds() {
        return showCloseButtonAfterSeconds;
    }

    public void setShowCloseButtonAfterSeconds(int showCloseButtonAfterSeconds) {
        this.showCloseButtonAfterSeconds = showCloseButtonAfterSeconds;
    }

    public boolean getShowInsideAdsInFullScreen() {
        return showInsideAdsInFullScreen;
    }

    public boolean isMuteInsideAd() {
        return muteInsideAd;
    }

    public int getAdLoadbalancingWeight() {
        return adLoadbalancingWeight;
    }

    @Override
    public String toString() {
        // Lists only id, name, type and url, so a logged ad shows neither its click target, its
        // client IP nor its timings.
        return "InsideAd{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
