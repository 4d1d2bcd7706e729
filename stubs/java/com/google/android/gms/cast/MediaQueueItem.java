package com.google.android.gms.cast;

/** Stand-in: Google Cast SDK (see {@link Cast}). One media of a receiver's queue. */
public class MediaQueueItem {

    private MediaQueueItem() {
    }

    public static class Builder {
        /**
         * Drops the media, unlike the Cast SDK's builder.
         */
        public Builder(MediaInfo media) {
        }

        public MediaQueueItem build() {
            return new MediaQueueItem();
        }
    }
}
