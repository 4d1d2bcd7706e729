/*
 * Carries one purchased video-on-demand record as a serializable bean: an id, a watched-to
 * position, purchase and available-to date-time values, and the VideoOnDemand item itself. Callers
 * create it with the no-argument constructor and fill it through setters. Nothing here checks or
 * derives any value.
 */
package com.garrilin.streannott.model.user;

import com.garrilin.streannott.model.content.VideoOnDemand;

import java.io.Serializable;

public class PurchasedVodDTO implements Serializable {
   
    private String id;
    /**
     * A boxed Long, so it stays null until set and never reads as 0 the way a primitive would; the
     * two date-time fields work the same way.
     */
    private Long watchedToPosition;
    private Long purchasedDateTime;
    private Long availableToDateTime;
    private VideoOnDemand videoOnDemand;

    public PurchasedVodDTO() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getWatchedToPosition() {
        return watchedToPosition;
    }

    public void setWatchedToPosition(Long watchedToPosition) {
        this.watchedToPosition = watchedToPosition;
    }

    public Long getPurchasedDateTime() {
        return purchasedDateTime;
    }

    public void setPurchasedDateTime(Long purchasedDateTime) {
        this.purchasedDateTime = purchasedDateTime;
    }

    public Long getAvailableToDateTime() {
        return availableToDateTime;
    }

    public void setAvailableToDateTime(Long availableToDateTime) {
        this.availableToDateTime = availableToDateTime;
    }

    public VideoOnDemand getVideoOnDemand() {
        return videoOnDemand;
    }

    public void setVideoOnDemand(VideoOnDemand videoOnDemand) {
        this.videoOnDemand = videoOnDemand;
    }
}
