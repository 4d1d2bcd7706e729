/*
 * Holds the data read from one VAST ad response: lists of tracking entries for impressions,
 * playback start, each quartile, completion, clicks and errors, plus a click-through URL, a media
 * file URL, an ad tag URI and a duration. Every member is a plain getter or setter with no checks.
 * Setters keep the list reference they are given, so later changes to that list by the caller show
 * through the getters. Implementing Serializable lets instances go through Java serialization,
 * which works only if the concrete lists stored are serializable too.
 */
package com.garrilin.streannott.model.vast;

import java.io.Serializable;
import java.util.List;

public class VastResponse implements Serializable {
    /**
     * Each tracker list stays null until its setter runs, so callers must handle null as well as
     * an empty list.
     */
    private List<String> impressionTrackers;
    private List<String> videoStartTrackers;
    private List<String> videoFirstQuartileTrackers;
    private List<String> videoMidpointTrackers;
    private List<String> videoThirdQuartileTrackers;
    private List<String> videoCompleteTrackers;
    private String clickThroughUrl;
    private List<String> clickTrackers;
    private String mediaFileUrl;
    /**
     * Sits apart from the media fields; toString prints it first even though it is declared later.
     */
    private String vastAdTagURI;
    private List<String> errorTrackers;
    /**
     * A primitive, so it reads 0 until set; this class fixes no unit for it.
     */
    private long duration;

    public void setImpressionTrackers(List<String> impressionTrackers) {
        this.impressionTrackers = impressionTrackers;
    }

    public void setVideoStartTrackers(List<String> videoStartTrackers) {
        this.videoStartTrackers = videoStartTrackers;
    }

    public void setVideoFirstQuartileTrackers(List<String> videoFirstQuartileTrackers) {
        this.videoFirstQuartileTrackers = videoFirstQuartileTrackers;
    }

    public void setVideoMidpointTrackers(List<String> videoMidpointTrackers) {
        this.videoMidpointTrackers = videoMidpointTrackers;
    }

    public void setVideoThirdQuartileTrackers(List<String> videoThirdQuartileTrackers) {
        this.videoThirdQuartileTrackers = videoThirdQuartileTrackers;
    }

    public void setVideoCompleteTrackers(List<String> videoCompleteTrackers) {
        this.videoCompleteTrackers = videoCompleteTrackers;
    }

    public void setClickThroughUrl(String clickThroughUrl) {
        this.clickThroughUrl = clickThroughUrl;
    }

    public void setClickTrackers(List<String> clickTrackers) {
        this.clickTrackers = clickTrackers;
    }

    public void setMediaFileUrl(String mediaFileUrl) {
        this.mediaFileUrl = mediaFileUrl;
    }

    public List<String> getImpressionTrackers() {
        return impressionTrackers;
    }

    public List<String> getVideoStartTrackers() {
        return videoStartTrackers;
    }

    public List<String> getVideoFirstQuartileTrackers() {
        return videoFirstQuartileTrackers;
    }

    public List<String> getVideoMidpointTrackers() {
        return videoMidpointTrackers;
    }

    public List<String> getVideoThirdQuartileTrackers() {
        return videoThirdQuartileTrackers;
    }

    public List<String> getVideoCompleteTrackers() {
        return videoCompleteTrackers;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public List<String> getClickTrackers() {
        return clickTrackers;
    }

    public String getMediaFileUrl() {
        return mediaFileUrl;
    }

    public void setVastAdTagURI(String vastAdTagURI) {
        this.vastAdTagURI = vastAdTagURI;
    }

    public String getVastAdTagURI() {
        return vastAdTagURI;
    }

    /**
     * The parameter name differs from the field, but the value is stored unchanged in
     * errorTrackers.
     */
    public void setErrorTrackers(List<String> errorList) {
        this.errorTrackers = errorList;
    }

    public List<String> getErrorTrackers() {
        return errorTrackers;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        // Null fields print as the text null, and duration is wrapped in single quotes like the
        // string fields even though it is a long, for example duration='30'.
        return "VastResponse{" +
                "vastAdTagURI='" + vastAdTagURI + '\'' +
                ", impressionTrackers=" + impressionTrackers +
                ", videoStartTrackers=" + videoStartTrackers +
                ", videoFirstQuartileTrackers=" + videoFirstQuartileTrackers +
                ", videoMidpointTrackers=" + videoMidpointTrackers +
                ", videoThirdQuartileTrackers=" + videoThirdQuartileTrackers +
                ", videoCompleteTrackers=" + videoCompleteTrackers +
                ", clickThroughUrl='" + clickThroughUrl + '\'' +
                ", clickTrackers=" + clickTrackers +
                ", mediaFileUrl='" + mediaFileUrl + '\'' +
                ", errorTrackers=" + errorTrackers +
                ", duration='" + duration + '\'' +
                '}';
    }
}
