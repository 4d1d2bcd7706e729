/*
 * A station item built from a FeaturedContentDTO, keeping its id, name, image and history-song
 * count. FeaturedContentDTO has a matching constructor that takes a Triton, so the two convert
 * both ways. alternateImage is carried in neither direction and stays null after this constructor.
 */
package com.garrilin.streannott.model.content;

import com.garrilin.streannott.model.reseller.FeaturedContentDTO;

import java.io.Serializable;

public class Triton implements Serializable {

    private String id;
    private String name;
    private String image;
    private String alternateImage;
    private int numberOfHistorySongs;

    public Triton(FeaturedContentDTO featuredContentDTO) {
        this.id = featuredContentDTO.getId();
        this.name = featuredContentDTO.getName();
        this.image = featuredContentDTO.getImage();
        this.numberOfHistorySongs = featuredContentDTO.getNumberOfHistorySongs();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getAlternateImage() {
        return alternateImage;
    }

    public int getNumberOfHistorySongs() {
        return numberOfHistorySongs;
    }
}
