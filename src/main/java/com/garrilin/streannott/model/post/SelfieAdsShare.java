/*
 * Mutable holder for a record id, a selfie ad id and a social media string, with getters and
 * setters only.
 */
package com.garrilin.streannott.model.post;

public class SelfieAdsShare {
    private String id;

    private String selfieAdId;

    private String socialMedia;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSelfieAdId() {
        return selfieAdId;
    }

    public void setSelfieAdId(String selfieAdId) {
        this.selfieAdId = selfieAdId;
    }

    public String getSocialMedia() {
        return socialMedia;
    }

    public void setSocialMedia(String socialMedia) {
        this.socialMedia = socialMedia;
    }
}
