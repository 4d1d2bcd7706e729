/*
 * An immutable thumbnail source holding a uri, a size and a bandwidth; EMPTY has -1 for each
 * number.
 */
package com.brightcove.player.captioning;

import android.net.Uri;

/**
 * Stand-in: the Brightcove Player SDK's preview thumbnail source (not served by any registry).
 */
public class PreviewThumbnailFormat {
    public static final PreviewThumbnailFormat EMPTY = new PreviewThumbnailFormat(Uri.EMPTY, -1, -1, -1);

    private final Uri uri;
    private final int width;
    private final int height;
    private final int bandwidth;

    public PreviewThumbnailFormat(Uri uri, int width, int height, int bandwidth) {
        this.uri = uri;
        this.width = width;
        this.height = height;
        this.bandwidth = bandwidth;
    }

    public Uri getUri() {
        return uri;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getBandwidth() {
        return bandwidth;
    }
}
