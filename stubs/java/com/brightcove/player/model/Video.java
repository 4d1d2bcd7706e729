package com.brightcove.player.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in: the Brightcove Player SDK's video (not served by any registry): a property map.
 */
public class Video {
    private final Map<String, Object> properties;

    public Video(Map<String, Object> properties) {
        this.properties = new HashMap<>(properties);
    }

    public Map<String, Object> getProperties() {
        return properties;
    }
}
