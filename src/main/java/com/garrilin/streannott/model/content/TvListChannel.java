/*
 * Holds display data for one channel in a TV list: id, name, two logo strings, an image string,
 * its program entries and a PublishingPointDTO. Each getter returns its field as stored, and each
 * setter assigns its argument with no validation or copying.
 */
package com.garrilin.streannott.model.content;

import com.garrilin.streannott.model.reseller.PublishingPointDTO;

import java.util.List;

public class TvListChannel {

    private String id;
    private String name;
    private String logoLightBg;
    private String logoDarkBg;
    private String image;
    /**
     * The program list is kept by reference, so changes to the list passed to setTvPrograms, or to
     * the one it returns, affect this channel.
     */
    private List<TvListTvProgram> tvPrograms;
    /**
     * Read only through getPublishingPoint; this class has no setter for it.
     */
    private PublishingPointDTO publishingPoint;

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

    public String getLogoLightBg() {
        return logoLightBg;
    }

    public void setLogoLightBg(String logoLightBg) {
        this.logoLightBg = logoLightBg;
    }

    public String getLogoDarkBg() {
        return logoDarkBg;
    }

    public void setLogoDarkBg(String logoDarkBg) {
        this.logoDarkBg = logoDarkBg;
    }

    public List<TvListTvProgram> getTvPrograms() {
        return tvPrograms;
    }

    public void setTvPrograms(List<TvListTvProgram> tvPrograms) {
        this.tvPrograms = tvPrograms;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /** The channel's recording: its archive and whether this user can record on it. */
    public PublishingPointDTO getPublishingPoint() {
        // Returns the stored DTO reference itself, not a copy, and null if the field was never
        // assigned.
        return publishingPoint;
    }
}
