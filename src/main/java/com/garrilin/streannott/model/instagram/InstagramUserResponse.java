/*
 * Wraps a list of timeline entries, each with a caption and images. getData returns the stored
 * list itself, which is null when nothing filled it. The nested Caption has the same shape as
 * InstagramTagsResponse.Caption but is a different type.
 */
package com.garrilin.streannott.model.instagram;

import java.util.List;

public class InstagramUserResponse {

    private List<InstagramUserTimeLine> data;

    public List<InstagramUserTimeLine> getData() {
        return data;
    }

    public static class InstagramUserTimeLine {
        private Caption caption;
        private InstagramImage images;

        public Caption getCaption() {
            return caption;
        }

        public InstagramImage getImages() {
            return images;
        }
    }

    public static class Caption {
        private String text;

        public String getText() {
            return text;
        }
    }
}
