/*
 * Nests two read-only types: a tagged item with a caption and an images object, and a caption that
 * holds its text. This Caption is separate from InstagramUserResponse.Caption, so the two are not
 * interchangeable.
 */
package com.garrilin.streannott.model.instagram;

public class InstagramTagsResponse {

    public static class InstagramTags {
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
