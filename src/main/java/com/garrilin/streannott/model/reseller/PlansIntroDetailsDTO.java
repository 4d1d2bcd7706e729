/*
 * Carries one image string for the plans intro, readable only.
 */
package com.garrilin.streannott.model.reseller;

import java.io.Serializable;

public class PlansIntroDetailsDTO implements Serializable {

    private String image;

    public String getImage() {
        return image;
    }
}
