/*
 * A player setting entry made of an id, an image, an alternate image and a tag, all read and
 * written through plain accessors with no checks, so any of them may be null.
 */
package com.garrilin.streannott.model.reseller;

public class PlayerSetting {

    private String id;
    private String image;
    private String alternateImage;
    private String tag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAlternateImage() {
        return alternateImage;
    }

    public void setAlternateImage(String alternateImage) {
        this.alternateImage = alternateImage;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
