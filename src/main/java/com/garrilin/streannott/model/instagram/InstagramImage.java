/*
 * Holds the three image variants of one Instagram item, low resolution, thumbnail and standard
 * resolution, each as a nested details object that carries only a URL string.
 */
package com.garrilin.streannott.model.instagram;

public class InstagramImage {

    private InstagramImageDetails low_resolution;
    private InstagramImageDetails thumbnail;
    private InstagramImageDetails standard_resolution;

    public InstagramImageDetails getLow_resolution() {
        return low_resolution;
    }

    public void setLow_resolution(InstagramImageDetails low_resolution) {
        this.low_resolution = low_resolution;
    }

    public InstagramImageDetails getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(InstagramImageDetails thumbnail) {
        this.thumbnail = thumbnail;
    }

    public InstagramImageDetails getStandard_resolution() {
        return standard_resolution;
    }

    public void setStandard_resolution(InstagramImageDetails standard_resolution) {
        this.standard_resolution = standard_resolution;
    }

    /**
     * This is a non-static inner class, so creating one with new needs an enclosing InstagramImage
     * instance.
     */
    public class InstagramImageDetails {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
