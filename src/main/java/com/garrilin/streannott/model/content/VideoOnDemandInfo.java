/*
 * One language's title and description together with its language code. The constructor sets only
 * the title and description, so instances built that way have a null code, which
 * VideoOnDemand.getVideoOnDemandInfo skips when matching.
 */
package com.garrilin.streannott.model.content;

import java.io.Serializable;

public class VideoOnDemandInfo implements Serializable {

    private String title;
    private String description;
    private String languageCode;

    public VideoOnDemandInfo(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLanguageCode() {
        return languageCode;
    }
}
