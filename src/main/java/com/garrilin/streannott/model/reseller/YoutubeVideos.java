/*
 * One video entry with a name, an image, a type and a YouTube video id; there are getters only, so
 * reflection fills the fields.
 */
package com.garrilin.streannott.model.reseller;

public class YoutubeVideos {

    private String name;
    private String image;
    private String type;
    private String youtubeId;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }

    public String getYoutubeId() {
        return youtubeId;
    }
}
