/*
 * Models one page of a YouTube video list response: the token for the next page and the items,
 * each with an id, a type and a snippet holding the title, the medium thumbnail's URL and the
 * video id. The title, thumbnail URL and type have setters, so callers can adjust an item after it
 * is read.
 */
package com.garrilin.streannott.model.youtube;

import java.util.List;

public class YoutubeReponse {

    private String nextPageToken;
    private List<Items> items;

    /**
     * Returned as received; it is null if the response had none.
     */
    public String getNextPageToken() {
        return nextPageToken;
    }

    public List<Items> getItems() {
        return items;
    }

    public static class Items {
        private String id;
        private Snippet snippet;
        private String type;

        public String getId() {
            return id;
        }

        public Snippet getSnippet() {
            return snippet;
        }

        public String getType() {
            return type;
        }

        /**
         * Lets a caller tag an item with its own type after parsing.
         */
        public void setType(String type) {
            this.type = type;
        }
    }

    public static class Snippet {
        private String title;
        private Thumbnails thumbnails;
        private ResourceId resourceId;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Thumbnails getThumbnails() {
            return thumbnails;
        }

        public ResourceId getResourceId() {
            return resourceId;
        }
    }

    public static class Thumbnails {
        private Thumbnail medium;

        public Thumbnail getMedium() {
            return medium;
        }
    }

    public static class Thumbnail {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static class ResourceId {
        private String videoId;

        public String getVideoId() {
            return videoId;
        }
    }
}
