package com.google.android.gms.cast;

import org.json.JSONObject;

/** Stand-in: Google Cast SDK (see {@link Cast}). The media a receiver is asked to play. */
public class MediaInfo {

    public static final int STREAM_TYPE_NONE = 0;
    public static final int STREAM_TYPE_BUFFERED = 1;
    public static final int STREAM_TYPE_LIVE = 2;

    private final String contentId;
    private int streamType = STREAM_TYPE_NONE;
    private MediaMetadata metadata;
    private long streamDuration = -1;

    private MediaInfo(String contentId) {
        this.contentId = contentId;
    }

    public String getContentId() {
        return contentId;
    }

    public int getStreamType() {
        return streamType;
    }

    public MediaMetadata getMetadata() {
        return metadata;
    }

    /** @return the duration in milliseconds, -1 when unknown (live) */
    public long getStreamDuration() {
        return streamDuration;
    }

    public static class Builder {
        private final MediaInfo info;

        public Builder(String contentId) {
            info = new MediaInfo(contentId);
        }

        public Builder setStreamType(int streamType) {
            info.streamType = streamType;
            return this;
        }

        /** The receiver finds the type itself. */
        public Builder setContentType(String contentType) {
            // The type is dropped here, unlike the Cast SDK's MediaInfo, which keeps it for
            // getContentType.
            return this;
        }

        /** The receiver here takes no custom data (the real one reads the DRM licence from it). */
        public Builder setCustomData(JSONObject customData) {
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            info.metadata = metadata;
            return this;
        }

        public Builder setStreamDuration(long duration) {
            info.streamDuration = duration;
            return this;
        }

        public MediaInfo build() {
            return info;
        }
    }
}
