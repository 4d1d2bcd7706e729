/*
 * Serializable, read-only pair of a click action and its target URL, both filled by reflection.
 */
package com.garrilin.streannott.model.content;

import java.io.Serializable;

public class Banner implements Serializable {

    private String clickAction;
    private String clickUrl;

    public String getClickAction() {
        return clickAction;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
